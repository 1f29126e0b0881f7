/*
 * Login request carrying account name, password and device token, all required non-null strings.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

data class PostLoginBean(var name: String, var password: String, var deviceToken: String) :
    BaseRequestBean() {
    override fun getBean(): BaseRequestBean {
        return this
    }
}
