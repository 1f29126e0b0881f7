package com.ypx.envsteward.manager

import com.ypx.envsteward.util.getToken.TokenInterceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The one OkHttpClient shared by Model, FileModel and DownLoadFile; a 401 is answered by
 * TokenInterceptor with a fresh token.
 */
object MyOkHttp3Manager {
    var mOkHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(TokenInterceptor())
        .build()
}
