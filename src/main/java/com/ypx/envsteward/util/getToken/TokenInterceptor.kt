/*
 * Implements an OkHttp interceptor that retries a request once with a fresh bearer token when the
 * server answers 401. intercept passes the request on and, on a 401, calls getNewToken. That
 * method logs in again synchronously through Model.client with the stored user's loginid and
 * password, stores the returned SessionToken in SessionManager, and returns its token text. The
 * original request is then rebuilt with an Authorization header carrying that token and sent
 * again; any other status is returned untouched.
 */
package com.ypx.envsteward.util.getToken

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.data.SessionToken
import com.ypx.envsteward.data.request.PostLoginTokenBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.app.StringUtils

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

/**
 *  descibe：
 *  请求头token拦截器：返回401时重新获取token，再带上新token重发请求
 */
class TokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        when (response.code()){
            401 -> {
                Timber.e("拦截器过期数据000=${response.code()}")
                //记录下新的token后，再去获取新的response
                val newToken = getNewToken()
                Timber.e("拦截器发现token过期--重新拼接request")
                val newRequest = chain.request()
                        .newBuilder()
                        .header("Authorization","Bearer $newToken")
                        .build()
                // The 401 response is closed before the retry so its body and connection are
                // released; the caller only ever receives the retried response.
                response.close()
                // If getNewToken returned an empty string, the retry carries the header value
                // "Bearer " with nothing after it.
                return chain.proceed(newRequest)//用新的request重新获取response
            }
            else -> {
                return response
            }
        }
    }

    private fun getNewToken(): String{
        var s = ""
        // When no user is logged in, the login call is skipped and the empty string is returned.
        if (SessionManager.getDefault()!!.isLogin){
            val manager = SessionManager.getDefault()!!
            val postLoginToken = PostLoginTokenBean(
                    manager.user!!.loginid!!,
                    manager.user!!.password!!)
            // The bean is serialized to JSON and reparsed with fastjson so that each top-level
            // field becomes one form field, its value converted with toString.
            val json = JSON.parseObject(postLoginToken.toJson())
            //得到formBody 和json描述你得post请求参数，然后放入RequestBody中即可，
            val formBody = FormBody.Builder()
            for (entry in json.entries) {
                formBody.add(entry.key, entry.value.toString())
            }

            val builder = Request.Builder()
                    .url(ApiManager.POST_GET_TOKEN)//请求接口。如果需要传参拼接到接口后面。
                    .addHeader("Content-Type", "text/html; charset=utf-8;")
                    .post(formBody.build())//传参数
            val response = Model.client.newCall(builder.build()).execute()
            // A response body can be consumed only once, so it is read into a string here, before
            // both parsing steps.
            val result = response.body()!!.string() // response只能读取一次，到最下面close了
            val tokenResponde = Gson().fromJson<BaseReponseBean>(result, BaseReponseBean::class.java)

            Timber.e("获取新token数据111"+tokenResponde.code)
            /**
             *code码：0为成功
             */
            val code = tokenResponde.code

            // Only code 0 counts as success; for a null or any other code, s stays empty.
            if (code != null && code == 0) {
                val token = Gson().fromJson<SessionToken>(tokenResponde.data, SessionToken::class.java)
                Timber.e("获取新token数据222")
                //重置Token对象
                SessionManager.getDefault()!!.token = token
                //获取当前通行卡
                if (token.token == null){
                    // At this point the session's stored token object has already been replaced,
                    // even though its token field is null.
                    StringUtils.show("账号密码有问题")
                    return ""
                }
                s = token.token!!
                Timber.e("获取新token数据333")
                response.close()

            }
        }

        return s
    }

}
