/*
 * Receives request results: a failure with an optional exception, a numeric code and a message, or
 * a parsed BaseReponseBean.
 */
package com.ypx.envsteward.mvp.model

import com.ypx.envsteward.base.BaseReponseBean

import okhttp3.Call

/**
 * 响应回调接口
 */
interface ICallBack {
    fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?)

    fun onResponse(call: Call?, response: BaseReponseBean)
}
