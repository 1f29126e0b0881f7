package com.ypx.envsteward.testsupport

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.ypx.envsteward.manager.MyOkHttp3Manager
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.Model
import okhttp3.OkHttpClient
import stubserver.StubServer
import java.io.InputStream

/**
 * Hands the app its network in tests and at the start: the backend stand-in runs on 127.0.0.1 at a free
 * port, and the app's own OkHttp client (the one of MyOkHttp3Manager that Model, FileModel, DownLoadFile and
 * TokenInterceptor use) and Glide send every request there, path, query and Host kept.
 */
object Backend {
    val server: StubServer by lazy { StubServer.start(0) }
    private var routed: OkHttpClient? = null

    fun route(context: Context): StubServer {
        val port = server.port()
        val client = routed ?: MyOkHttp3Manager.mOkHttpClient.newBuilder().addInterceptor { chain ->
            val request = chain.request()
            val local = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()
            chain.proceed(request.newBuilder().url(local).header("Host", request.url().host()).build())
        }.build().also { routed = it }
        MyOkHttp3Manager.mOkHttpClient = client
        Model.client = client
        FileModel::class.java.getDeclaredField("client").apply { isAccessible = true }.set(FileModel, client)
        Glide.get(context).registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
        return server
    }
}
