/*
 * Carries one OkHttp call together with its request code, body, headers, exception and callback.
 */
package com.ypx.envsteward.data

import com.ypx.envsteward.mvp.model.ICallBack

import okhttp3.Call
import okhttp3.Headers

data class OKHTTP3Response(
    var call: Call,
    var reqCode: Int,
    var response: String?,
    var headers: Headers?,
    var e: Exception?,
    var callback: ICallBack
)
