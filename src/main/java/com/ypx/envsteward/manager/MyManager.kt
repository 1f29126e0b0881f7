package com.ypx.envsteward.manager

/**
 * Small app-wide values: the push device token and the rule-type query of the rules search.
 */
object MyManager {
    @Volatile
    private var deviceToken = ""

    /**
     * The Umeng device token ("" until push registration has succeeded).
     */
    fun getDeviceToken(): String = deviceToken

    fun setDeviceToken(token: String?) {
        deviceToken = token ?: ""
    }

    /**
     * The fileType query for a rules tab index ("0".."4" = 法律, 法规, 国标, 地标, 行标 → fileType 1..5).
     */
    fun getRuleType(rulePage: String): String = "&fileType=" + (rulePage.toInt() + 1)
}
