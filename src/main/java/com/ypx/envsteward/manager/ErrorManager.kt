/*
 * Turns a status code string into a user message; unlisted codes get a generic failure text.
 */
package com.ypx.envsteward.manager

/**
 * Messages for request error codes.
 */
object ErrorManager {

    fun getErrorMsg(code: String): String = when (code) {
        "404" -> "网络连接异常，请检查网络"
        "401" -> "请重新登陆"
        "403" -> "您没有访问的权限"
        "500" -> "服务器异常"
        else -> "请求接口失败"
    }
}
