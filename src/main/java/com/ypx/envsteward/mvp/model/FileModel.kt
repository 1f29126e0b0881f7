/*
 * Sends multipart POST requests. post logs the JSON body, getRequestBody turns each top-level JSON
 * field into form parts, and postSynchronized enqueues the request on the shared OkHttpClient.
 * Each outcome is wrapped in an OKHTTP3Response, moved to the Android main thread with RxJava and
 * reported to the caller's ICallBack, either as a parsed BaseReponseBean or as a failure with a
 * code and message. Although the name says otherwise, postSynchronized is asynchronous, so post
 * returns before any callback runs.
 */
package com.ypx.envsteward.mvp.model

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.data.OKHTTP3Response
import com.ypx.envsteward.data.bean.FilesBean
import com.ypx.envsteward.manager.ErrorManager
import com.ypx.envsteward.manager.MyOkHttp3Manager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.util.JsonUtil

import java.io.File
import java.io.IOException
import java.lang.reflect.Type

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import timber.log.Timber

/**
 * Post 图片excel、word、pdf等格式 上传
 */
object FileModel {
    /**
     * Reuses the client from MyOkHttp3Manager, so whatever configuration that client carries also
     * applies to these uploads.
     */
    private var client: OkHttpClient = MyOkHttp3Manager.mOkHttpClient
    /**
     * The body must be a JSON object string. It is parsed synchronously inside this call, so
     * malformed input throws to the caller of post before any request is enqueued.
     */
    fun post(logFlag: String, url: String, body: String, callback: ICallBack) {
        Timber.e("发送Post=$logFlag\nBody=$body")
        postSynchronized(logFlag, url, getRequestBody(logFlag, body), callback)
    }

    private fun getRequestBody(logFlag: String, body: String): RequestBody {
        val jsonObject = JSON.parseObject(body)
        Timber.e("BODY值jsonObject----$jsonObject")
        // One image/jpeg media type is used for every file part built below, whatever the file's
        // extension.
        val mediaType = MediaType.parse("image/jpeg")
        // FORM makes the request multipart/form-data, so each field below becomes a separate named
        // part.
        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each top-level entry takes one of three routes. Listed list keys are expanded per
        // element, listed single-file keys become a file part unless empty, and everything else is
        // sent as its toString text.
        for ((key, value1) in jsonObject) {
            // 文件列表字段：逐个添加新增文件或删除的文件 id
            if (key == "AddedClosePicFiles" || key == "DeletedClosePicFileIds" || key == "AddedCorrectedClosePicFiles" || key == "DeletedCorrectedClosePicFileIds" || key == "AddedRemotePicFiles" || key == "DeletedRemotePicFileIds" || key == "AddedCorrectedRemotePicFiles" || key == "DeletedCorrectedRemotePicFileIds" || key == "addedPicFiles" || key == "deletedPicIds" || key == "addedDocFiles" || key == "deletedDocIds" || key == "AddedProvedMaterialFiles" || key == "DeletedProvedMaterialFileIds" || key == "InspectorSignFile" || key == "PwxkzCompanyFile") {
                JsonUtil.initGson()
                // value1.toString() re-serialises the fastjson array to JSON text so that Gson can
                // read it as a list of FilesBean.
                val type: Type = object : TypeToken<List<FilesBean>>() {}.type
                val value = Gson().fromJson<List<FilesBean>>(value1.toString(), type)
                Timber.e("文件" + key + "=" + Gson().toJson(value))
                for (bean in value) {
                    // The element's id decides the part. "1" and "3" attach the file at filesPath
                    // under the key, using filesPath as the part's file name. "2" and "4" send
                    // delId as a text field, and any other id adds nothing. Example:
                    // [{id:"2",delId:7}] under DeletedRemotePicFileIds yields one text part
                    // DeletedRemotePicFileIds=7.
                    when (bean.id) {
                        "1" -> {
                            // The file is not read here. A path that cannot be opened only
                            // surfaces when OkHttp writes the body, and it then arrives through
                            // onFailure below.
                            val fb = RequestBody.create(mediaType, File(bean.filesPath.toString()))
                            Timber.e("观测键值" + logFlag + "----" + key + "  " + (bean.filesPath))
                            builder.addFormDataPart(key, (bean.filesPath), fb)
                        }
                        "2" -> {
                            // Entries with id "2" or "4" must carry delId. Without it the !!
                            // throws while the body is being built, so post throws and nothing is
                            // sent.
                            Timber.e("观测键值" + logFlag + "----" + key + "  " + bean.delId!!)
                            builder.addFormDataPart(key, bean.delId!!.toString())
                        }
                        "3" -> {
                            val fb = RequestBody.create(mediaType, File(bean.filesPath.toString()))
                            Timber.e("观测键值" + logFlag + "----" + key + "  " + (bean.filesPath))
                            builder.addFormDataPart(key, (bean.filesPath), fb)
                        }
                        "4" -> {
                            Timber.e("观测键值" + logFlag + "----" + key + "  " + bean.delId!!)
                            builder.addFormDataPart(key, bean.delId!!.toString())
                        }
                    }
                }
            } else if (key == "report" || key == "picFile" || key == "attachmentFile" || key == "file") {
                // An empty value is sent as an empty text field rather than a file part; any other
                // value is treated as a local file path. Example: picFile="" adds a plain picFile
                // field with no content.
                if (value1.toString() != "") {
                    val fb = RequestBody.create(mediaType, File(value1.toString()))
                    Timber.e("观测键值--文件--" + logFlag + "----" + key + "  " + value1)
                    builder.addFormDataPart(key, value1.toString(), fb)
                } else {
                    Timber.e("观测键值--空值--" + logFlag + "----" + key + " " + value1)
                    builder.addFormDataPart(key, value1.toString())
                }
            } else {
                Timber.e("观测键值" + logFlag + "----" + key + " " + value1)
                // Numbers, booleans and nested objects all go as their toString text, which for
                // fastjson objects is their JSON form.
                builder.addFormDataPart(key, value1.toString())
            }
        }
        return builder.build()
    }

    /**
     * POST
     *
     * @param url         url
     * @param requestBody multipart 请求体
     */
    private fun postSynchronized(logFlag: String, url: String, requestBody: RequestBody, callback: ICallBack) {
        val builder = Request.Builder()
            .url(url).addHeader("Content-Type", "text/html; charset=utf-8;")
            .post(requestBody)
        // The Bearer token is added only when SessionManager reports a login. The !! calls throw
        // if getDefault() returns null or a logged-in session holds no token.
        if (SessionManager.getDefault()!!.isLogin) {
            builder.addHeader(
                "Authorization",
                "Bearer " + SessionManager.getDefault()!!.token!!.token
            )
        }
        val request = builder.build()
        //响应
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Any transport IOException is reported to the caller as code 404 with
                // ErrorManager's "404" message, and the exception argument passed on is null.
                Observable.just(
                    OKHTTP3Response(
                        call,
                        0,
                        null,
                        null,
                        e,
                        callback
                    )
                ).subscribeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()) //回调
                    .subscribe(object : Consumer<OKHTTP3Response> {
                        override fun accept(response: OKHTTP3Response) {
                            // An exception thrown by the caller's onFailure is caught and only
                            // logged, so it does not escape the Rx subscriber.
                            try {
                                Timber.e(" \nPost请求: $logFlag url =$url")
                                response.callback.onFailure(
                                    response.call,
                                    null,
                                    404,
                                    ErrorManager.getErrorMsg("404")
                                )
                            } catch (e: Exception) {
                                Timber.e(e, "http error failure")
                            }
                        }
                    })
            }

            override fun onResponse(call: Call?, response: Response) {
                val code = response.code()
                // The whole body is read as a string off the main thread. A read failure is routed
                // through onFailure above and ends handling of this response.
                val body = try {
                    response.body()!!.string()
                } catch (e: IOException) {
                    onFailure(call!!, e)
                    return
                }
                val headers = response.networkResponse()!!.headers()
                Observable.just(
                    OKHTTP3Response(
                        call!!,
                        code,
                        body,
                        headers, null, callback
                    )
                )
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<OKHTTP3Response> {
                        override fun accept(response: OKHTTP3Response) {
                            try {
                                if (response.reqCode != 200) {
                                    Timber.e(
                                        " \nPost请求: url =" + url + "\n"
                                                + response.call
                                                + " reqCode=" + response.reqCode
                                                + " " + logFlag + " 网络连接异常 \n "
                                    )
                                } else {
                                    Timber.e(
                                        (" \nPost请求: url =" + url + "\n"
                                                + response.call
                                                + " reqCode=" + response.reqCode + "\n"
                                                + logFlag + " data=" + response.response + "\n ")
                                    )
                                }
                                // 403 and 401 produce fixed messages, 200 defers to the business
                                // code inside the body, and any other status is a generic failure
                                // carrying the HTTP code.
                                when (response.reqCode) {
                                    403 -> response.callback.onFailure(
                                        response.call,
                                        null, response.reqCode, "您没有访问的权限"
                                    )
                                    200 -> {
                                        // A 200 counts as success only if the body's code is 0;
                                        // otherwise the server's code and msg are passed on.
                                        // Example: HTTP 200 with {"code":5,"msg":"x"} calls
                                        // onFailure with 5 and "x". If code is absent, bean.code!!
                                        // throws and the catch below reports 200 with the
                                        // exception text.
                                        val bean =
                                            Gson().fromJson(
                                                response.response!!,
                                                BaseReponseBean::class.java
                                            )
                                        if (bean.code != null && bean.code == 0) {
                                            response.callback.onResponse(response.call, bean)
                                        } else {
                                            response.callback.onFailure(
                                                response.call,
                                                null, bean.code!!, bean.msg
                                            )
                                        }
                                    }
                                    401 -> response.callback
                                        .onFailure(
                                            response.call,
                                            null, response.reqCode, "请重新登陆"
                                        )
                                    else -> response.callback
                                        .onFailure(
                                            response.call,
                                            null, response.reqCode, "请求接口失败"
                                        )
                                }
                            } catch (e: Exception) {
                                // Any exception while mapping the response, such as unparsable
                                // JSON, becomes onFailure with the HTTP code and exception text; a
                                // failure inside that call is only logged.
                                try {
                                    response.callback
                                        .onFailure(
                                            response.call, null, response.reqCode, e.toString()
                                        )
                                } catch (ex: Exception) {
                                    Timber.e(ex, "http error failure")
                                }
                            }
                        }
                    })
            }
        })
    }
}
