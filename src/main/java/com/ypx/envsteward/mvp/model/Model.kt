/*
 * Sends GET, POST and DELETE requests through a shared OkHttp client and turns each reply into a
 * call on an ICallBack on the Android main thread. Each public method hands off to a private
 * worker. The worker builds the request, adds a Bearer token when SessionManager reports a login,
 * and enqueues the request. OkHttp's background callback reads the body and wraps the call,
 * status, body, headers and any error in an OKHTTP3Response, which RxJava carries to the main
 * thread. There the HTTP status and the code field of a BaseReponseBean decide between onResponse
 * and onFailure, while POST bodies are first built from a JSON text, either sent as is or
 * flattened into form fields.
 */
package com.ypx.envsteward.mvp.model

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.data.OKHTTP3Response
import com.ypx.envsteward.manager.ErrorManager
import com.ypx.envsteward.manager.MyOkHttp3Manager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.util.JsonUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import timber.log.Timber

/**
 * Being a Kotlin object, all callers share one instance and its client. The workers keep no
 * per-request state in the object; each request's data lives in its own closures.
 */
object Model {
    /**
     * Replacing this client changes it for every later request from any caller. Requests already
     * enqueued stay on the client that created their Call.
     */
    var client: OkHttpClient = MyOkHttp3Manager.mOkHttpClient

    /**
     * Returns at once; the outcome arrives later through callback on the main thread.
     */
    fun get(logFlag: String, url: String, callback: ICallBack) {
        getSynchronized(logFlag, url, callback)
    }

    /**
     * bodyType picks how body, a JSON text, is encoded: "json" sends it unchanged and "form-data"
     * flattens it into form fields. Any other value sends no request and never calls callback, so
     * callers must pass one of these two exact strings. The raw body is logged before encoding.
     */
    fun post(bodyType: String, logFlag: String, url: String, body: String, callback: ICallBack) {
        Timber.e(" \n发送Post=" + logFlag + "\n" + "Body=" + body + "\n ")
        when (bodyType) {
            "json" -> {
                postSynchronized(logFlag, url, getJsonBody(body), callback)
            }
            "form-data" -> {
                postSynchronized(logFlag, url, getFormDataBody(logFlag, body), callback)
            }
        }

    }
    /**
     * Sends no body. Like get, it reports only through callback.
     */
    fun delete(logFlag: String, url: String, callback: ICallBack) {
        deleteSynchronized(logFlag,url,callback)
    }

    /*------------------------------------------------------------------------------------------------------------------------------------------------*/
    /*---------------------------------------------解释  body  json数据  formdata数据--------------------------------------------------------------------*/
    private fun getJsonBody(body: String): RequestBody {
        // FormBody.create here is RequestBody's static create reached through the subclass. The
        // result is a plain body holding the text encoded as UTF-8 with a JSON media type, not a
        // form.
        return FormBody.create(MediaType.parse("application/json; charset=utf-8"), body)
    }

    //普通的键值对
    private fun getFormDataBody(logFlag: String, body: String): RequestBody {
        // body must be the text of a JSON object, since each top-level entry of the parsed object
        // becomes form data.
        val jsonObject = JSON.parseObject(body)
        Timber.e("BODY值JSON转MAP2----" + jsonObject)
        val builder = FormBody.Builder()
        // Entries other than the two array keys become exactly one field each. A nested object or
        // array is sent as its JSON text through toString.
        for ((key, value) in jsonObject) {
            // These two keys hold integer arrays and are expanded into one field per element under
            // the same key. For example, {"ModelIds":[3,5],"name":"a"} gives ModelIds=3,
            // ModelIds=5, name=a. An empty array adds no field for that key at all.
            if (key == "ModelIds" ||key == "checkItemIds") {
                JsonUtil.initGson()
                // The TypeToken keeps the element type List<Int> at runtime so Gson builds
                // integers. A non-integer element makes Gson throw, and that exception leaves post
                // before any request is sent.
                val type = object : TypeToken<List<Int>>() {}.type
                val result = Gson().fromJson<List<Int>>(value.toString(), type)
                Timber.e(key+"=="+Gson().toJson(result))
                for (i in result){
                    val r=i.toInt()
                    Timber.e("观测键值"+logFlag+"----"+key + "  " + r)
                    builder.add(key,r.toString())
                }
            }else{
                Timber.e("观测键值"+logFlag+"----"+key + " " + value)
                builder.add(key, value.toString())
            }

        }
        // FormBody encodes the collected fields as application/x-www-form-urlencoded, with
        // repeated keys kept in the order they were added.
        return builder.build()
    }
    /*------------------------------------------------------Get------------------------------------------------------*/
    private fun getSynchronized(logFlag: String, url: String, callback: ICallBack) {
        val requestBuilder = Request.Builder().url(url)
        // getDefault() and the token are asserted non-null. A logged-in session without a token
        // therefore throws here, on the caller's thread, before anything is enqueued. Without a
        // login the request goes out with no Authorization header.
        if (SessionManager.getDefault()!!.isLogin()) {
            val token = SessionManager.getDefault()!!.token
            requestBuilder.addHeader("Authorization", "Bearer " + token!!.token)
        }
        val request = requestBuilder.build()
        // enqueue runs the request on OkHttp's dispatcher threads, so both callbacks below run off
        // the main thread and must not touch the caller's UI directly.
        client.newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // A transport failure, such as no connection or a timeout, has no HTTP
                        // status, so it is wrapped with code 0 and the IOException. The caller is
                        // still told 404 with the message ErrorManager gives for "404". Only the
                        // subscribeOn nearest the source takes effect, and observeOn then moves
                        // accept onto the main thread.
                        Observable.just(OKHTTP3Response(call, 0, null, null, e, callback))
                                .subscribeOn(Schedulers.newThread())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<OKHTTP3Response> {
                                    // An exception thrown by the caller's onFailure is caught and
                                    // logged, so it does not escape the subscriber.
                                    @Throws(Exception::class)
                                    override fun accept(response: OKHTTP3Response) {
                                        try {
                                            response.callback.onFailure(response.call, null, 404, ErrorManager.getErrorMsg("404"))
                                        } catch (e: Exception) {
                                            Timber.e(e, "http error failure")
                                        }

                                    }
                                })
                    }

                    // Every HTTP status arrives here, including 4xx and 5xx. Only I/O problems go
                    // to onFailure above.
                    override fun onResponse(call: Call, response: Response) {
                        val reqCode = response.code()
                        // The body is read on this background thread because string() does
                        // blocking I/O and can consume the body only once. A read error is passed
                        // to this object's own onFailure, so the caller sees the same 404 report
                        // as for a lost connection.
                        val strResponse = try { response.body()!!.string() } catch (e: IOException) { onFailure(call, e); return }
                        val headers = response.networkResponse()!!.headers()
                        Observable.just(OKHTTP3Response(call, reqCode, strResponse, headers, null, callback))
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<OKHTTP3Response> {
                                    @Throws(Exception::class)
                                    override fun accept(response: OKHTTP3Response) {
                                        try {
                                            if (response.reqCode == 200) {
                                                Timber.e(" \nGet请求: url =" + url + "\n" + response.call + "  reqCode=" + response.reqCode + "\n" + logFlag + " data=" + response.response + "\n ")
                                            } else {
                                                Timber.e(" \nGet请求: url =" + url + "\n" + response.call + "  reqCode=" + response.reqCode + " " + logFlag + "  网络连接异常 " + "\n ")
                                            }
                                            // Only status 200 can reach onResponse. A 200 with
                                            // code 0 calls onResponse with the parsed bean, a 200
                                            // with code 5 calls onFailure with 5 and the bean's
                                            // msg, and a 500 calls onFailure with 500 and the
                                            // generic failure text.
                                            when (response.reqCode) {
                                                200 -> {
                                                    // A 200 whose body is empty or not JSON makes this
                                                    // line or the next one throw, which ends in the
                                                    // catch below.
                                                    val bean = Gson().fromJson(response.response!!, BaseReponseBean::class.java)
                                                    // A missing code counts as failure. With no code,
                                                    // bean.code!! throws, so the caller gets the catch's
                                                    // report instead: status 200 plus the exception
                                                    // text.
                                                    if (bean.code == null || bean.code != 0) {
                                                        response.callback.onFailure(response.call, null, bean.code!!, bean.msg)
                                                    } else {
                                                        response.callback.onResponse(response.call, bean)
                                                    }
                                                }
                                                // 401 and 403 get fixed user-facing texts, asking
                                                // the user to log in again or saying access is not
                                                // permitted. Every other status shares one generic
                                                // failure text.
                                                401 -> response.callback.onFailure(response.call, null, response.reqCode, "请重新登陆")
                                                403 -> response.callback.onFailure(response.call, null, response.reqCode, "您没有访问的权限")
                                                else -> response.callback.onFailure(response.call, null, response.reqCode, "请求接口失败")
                                            }
                                        } catch (e: Exception) {
                                            // Any exception from the branch above is reported as a
                                            // failure with the HTTP status and the exception's
                                            // text. This includes one thrown by the caller's own
                                            // onResponse, so that caller can receive both
                                            // callbacks for one request. A second exception from
                                            // onFailure is only logged.
                                            Timber.e(e, "http error onResponse")
                                            try {
                                                response.callback.onFailure(response.call, null, response.reqCode, e.toString())
                                            } catch (e1: Exception) {
                                                Timber.e(e1, "http error failure")
                                            }

                                        }

                                    }
                                })
                    }
                })
    }
    /*----------------------------Post---------------------------*/
    private fun postSynchronized(logFlag: String, url: String, body: RequestBody, callback: ICallBack) {
        // The POST path repeats the GET path step for step. It differs in the method, the body,
        // this extra header, and in not logging the exception in its final catch.
        val requestBuilder = Request.Builder().url(url).addHeader("Content-Type", "text/html; charset=utf-8;").post(body)
        // Same token rule as GET: a login without a token throws before enqueueing.
        if (SessionManager.getDefault()!!.isLogin()) {
            val token = SessionManager.getDefault()!!.token
            requestBuilder.addHeader("Authorization", "Bearer " + token!!.token)
        }
        val request = requestBuilder.build()
        client.newCall(request)
                .enqueue(object : Callback {
                    // Transport failures are mapped to 404 with ErrorManager's message, as in GET.
                    override fun onFailure(call: Call, e: IOException) {
                        Observable.just(OKHTTP3Response(call, 0, null, null, e, callback))
                                .subscribeOn(Schedulers.newThread())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<OKHTTP3Response> {
                                    @Throws(Exception::class)
                                    override fun accept(response: OKHTTP3Response) {
                                        try {
                                            response.callback.onFailure(response.call, null, 404, ErrorManager.getErrorMsg("404"))
                                        } catch (e: Exception) {
                                            Timber.e(e, "http error failure")
                                        }

                                    }
                                })
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val reCode = response.code()
                        // Read here for the same reason as in GET; a read error is reported
                        // through onFailure as 404.
                        val strReponse = try { response.body()!!.string() } catch (e: IOException) { onFailure(call, e); return }
                        val headers = response.networkResponse()!!.headers()
                        Observable.just(OKHTTP3Response(call, reCode, strReponse, headers, null, callback))
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<OKHTTP3Response> {
                                    @Throws(Exception::class)
                                    override fun accept(response: OKHTTP3Response) {
                                        try {
                                            if (response.reqCode != 200) {
                                                Timber.e(" \nPost请求: url =" + url + "\n" + response.call + " reqCode=" + response.reqCode + " " + logFlag + "   网络连接异常 " + "\n ")
                                            } else {
                                                Timber.e(" \nPost请求: url =" + url + "\n" + response.call + " reqCode=" + response.reqCode + "\n" + logFlag + " data=" + response.response + "\n ")
                                            }
                                            // Same mapping as GET: 200 with code 0 calls
                                            // onResponse, a non-zero code passes the bean's code
                                            // and msg, and 401, 403 and other statuses get their
                                            // fixed texts.
                                            when (response.reqCode) {
                                                200 -> {
                                                    val bean = Gson().fromJson(response.response!!, BaseReponseBean::class.java)
                                                    if (bean.code == null || bean.code != 0) {
                                                        response.callback.onFailure(response.call, null, bean.code!!, bean.msg)
                                                    } else {
                                                        response.callback.onResponse(response.call, bean)
                                                    }
                                                }
                                                401 -> response.callback.onFailure(response.call, null, response.reqCode, "请重新登陆")
                                                403 -> response.callback.onFailure(response.call, null, response.reqCode, "您没有访问的权限")
                                                else -> response.callback.onFailure(response.call, null, response.reqCode, "请求接口失败")
                                            }
                                        } catch (e: Exception) {
                                            // Unlike GET, the exception is reported without being
                                            // logged first. Only a failure inside the caller's
                                            // onFailure is logged.
                                            try {
                                                response.callback.onFailure(response.call, null, response.reqCode, e.toString())
                                            } catch (e1: Exception) {
                                                Timber.e(e1, "http error failure")
                                            }

                                        }

                                    }
                                })
                    }
                })
    }
    /*----------------------删除----------------------*/
    private fun deleteSynchronized(logFlag: String, url: String, callback: ICallBack){
        // DELETE carries no body. Token handling, threading and status mapping match GET and POST.
        val requestBuilder = Request.Builder().url(url).delete()
        if (SessionManager.getDefault()!!.isLogin()) {
            val token = SessionManager.getDefault()!!.token
            requestBuilder.addHeader("Authorization", "Bearer " + token!!.token)
        }
        val request = requestBuilder.build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A transport failure is reported on the main thread as 404, the same as for the
                // other two methods.
                Observable.just(OKHTTP3Response(call, 0, null, null, e, callback))
                        .subscribeOn(Schedulers.newThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<OKHTTP3Response> {
                            @Throws(Exception::class)
                            override fun accept(response: OKHTTP3Response) {
                                try {
                                    response.callback.onFailure(response.call, null, 404, ErrorManager.getErrorMsg("404"))
                                } catch (e: Exception) {
                                    Timber.e(e, "http error failure")
                                }
                            }
                        })
            }

            override fun onResponse(call: Call, response: Response) {
                val rCode = response.code()
                // The body is read before leaving OkHttp's thread; a read error goes to onFailure
                // and this method returns without posting anything else.
                val strResponse = try { response.body()!!.string() } catch (e: IOException) { onFailure(call, e); return }
                val headers = response.networkResponse()!!.headers()

                Observable.just(OKHTTP3Response(call, rCode, strResponse, headers, null, callback))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<OKHTTP3Response> {
                            @Throws(Exception::class)
                            override fun accept(response: OKHTTP3Response) {
                                try {
                                    if (response.reqCode != 200) {
                                        Timber.e(" \nDelete请求: url =" + url + "\n" + response.call + " reqCode=" + response.reqCode + " \n" + logFlag + "  网络连接异常" + "\n ")
                                    } else {
                                        Timber.e(" \nDelete请求: url =" + url + "\n" + response.call + " reqCode=" + response.reqCode + "\n" + logFlag + " data=" + response.response + "\n ")
                                    }
                                    // As in GET and POST, only status 200 with a bean code of 0
                                    // reaches onResponse. A 200 with a missing code falls into the
                                    // catch below.
                                    when (response.reqCode) {
                                        200 -> {
                                            val bean = Gson().fromJson(response.response!!, BaseReponseBean::class.java)
                                            if (bean.code == null || bean.code != 0) {
                                                response.callback.onFailure(response.call, null, bean.code!!, bean.msg)
                                            } else {
                                                response.callback.onResponse(response.call, bean)
                                            }
                                        }
                                        401 -> response.callback.onFailure(response.call, null, response.reqCode, "请重新登陆")
                                        403 -> response.callback.onFailure(response.call, null, response.reqCode, "您没有访问的权限")
                                        else -> response.callback.onFailure(response.call, null, response.reqCode, "请求接口失败")
                                    }
                                } catch (e: Exception) {
                                    // An exception from the branch above, including one from the
                                    // caller's onResponse, becomes an onFailure with the HTTP
                                    // status and the exception text.
                                    try {
                                        response.callback.onFailure(response.call, null, response.reqCode, e.toString())
                                    } catch (e1: Exception) {
                                        Timber.e(e1, "http error failure")
                                    }
                                }
                            }
                        })
            }
        })
    }

}
