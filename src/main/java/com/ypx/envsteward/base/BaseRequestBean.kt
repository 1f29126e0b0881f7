/*
 * Gson serializes the object that getBean returns, and toJson and toGetString both produce the
 * same JSON string.
 */
package com.ypx.envsteward.base

import com.google.gson.Gson

abstract class BaseRequestBean {
    abstract fun getBean(): BaseRequestBean

    //请求的bean转成json string
     fun toJson(): String {
        return Gson().toJson(getBean())
    }
     fun toGetString(): String {
        return Gson().toJson(getBean())
    }
}
