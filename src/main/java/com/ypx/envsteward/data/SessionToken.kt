package com.ypx.envsteward.data

/**
 * The login token (a JWT; its middle segment is the user, see SessionUserInfo).
 */
class SessionToken {
    @get:JvmName("tokenProp")
    var token: String? = null

    fun getToken(): String? = token
}
