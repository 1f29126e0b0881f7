/*
 * Request body with no fields of its own. getBean returns the instance itself.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

class NullBean : BaseRequestBean() {
    override fun getBean(): BaseRequestBean = this

}
