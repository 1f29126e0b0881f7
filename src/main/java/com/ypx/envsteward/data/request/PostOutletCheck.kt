/*
 * Reports an outlet's boolean check status with a comment; only the comment is read-only after
 * construction.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

data class PostOutletCheck(var OutletOfRiverId: String, var status: Boolean,val comment: String) :
    BaseRequestBean() {

    override fun getBean(): BaseRequestBean {
        return this
    }
}
