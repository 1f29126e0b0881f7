package com.ypx.envsteward.data

/**
 * The logged-in user, decoded from the token; password is the one typed at login (for token renewal).
 */
class SessionUserInfo {
    var loginid: String? = null
    var name: String? = null
    var districtAdcCode: String? = null
    var userSource: String? = null
    var department: String? = null
    var role: String? = null

    @set:JvmName("setPasswordProp")
    var password: String? = null

    fun setPassword(password: String?) {
        this.password = password
    }
}
