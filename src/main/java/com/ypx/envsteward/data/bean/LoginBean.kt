/*
 * Login bean that adds no fields; getBean returns the instance itself.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

class LoginBean : BaseRequestBean() {
    override fun getBean() = this

}
