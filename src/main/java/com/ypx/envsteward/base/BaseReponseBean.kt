package com.ypx.envsteward.base

import com.google.gson.JsonElement

/**
 * The response envelope {code, msg, data}; code 0 is success. data is kept as JSON, so
 * data.toString() gives the JSON text of the payload.
 */
class BaseReponseBean {
    var code: Int? = null

    @get:JvmName("msgProp")
    var msg: String? = null

    @get:JvmName("dataProp")
    var data: JsonElement? = null

    var reqCode: Int = 0

    fun getMsg(): String? = msg

    fun getData(): JsonElement? = data
}
