/*
 * Carries the login id with the old and new password for a password change request.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

data class PostChangePwdBean(var loginId: String, var oldPassword: String, var newPassword: String) :
    BaseRequestBean() {
    override fun getBean(): BaseRequestBean {
        return this
    }
}
