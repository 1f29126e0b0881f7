/*
 * Token login request with username and password only, and no device token.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

data class PostLoginTokenBean(var username:String,var password:String) :
    BaseRequestBean(){
    override fun getBean(): BaseRequestBean {
        return this
    }
}
