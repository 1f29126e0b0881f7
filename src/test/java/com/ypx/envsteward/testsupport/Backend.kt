package com.ypx.envsteward.testsupport

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.ypx.envsteward.manager.MyOkHttp3Manager
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.Model
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import stubserver.StubServer
import java.io.InputStream
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.TimeUnit

/**
 * Hands the app its network in tests and at the start: the backend stand-in runs on 127.0.0.1 at a free
 * port, and the app's own OkHttp client (the one of MyOkHttp3Manager that Model, FileModel, DownLoadFile and
 * TokenInterceptor use) and Glide send every request there, path, query and Host kept.
 * The routed client runs each call at once on the thread that makes it, and the app's io and new-thread
 * schedulers run in place, so every reply is already posted to the main looper when the request returns:
 * idling the main looper delivers it.
 */
object Backend {
    val server: StubServer by lazy { StubServer.start(0) }
    private var routed: OkHttpClient? = null

    fun route(context: Context): StubServer {
        val port = server.port()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
        val client = routed ?: MyOkHttp3Manager.mOkHttpClient.newBuilder().dispatcher(Dispatcher(AtOnce)).addInterceptor { chain ->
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

    /** Runs [block] with the app's requests held back, then lets them run: a screen shows its waiting state meanwhile. */
    fun <T> held(block: () -> T): T {
        AtOnce.queue = mutableListOf()
        try {
            return block()
        } finally {
            val queue = AtOnce.queue!!
            AtOnce.queue = null
            queue.forEach { it.run() }
        }
    }

    /** Runs each task on the calling thread, or queues it while requests are [held]. */
    private object AtOnce : AbstractExecutorService() {
        var queue: MutableList<Runnable>? = null
        override fun execute(command: Runnable) {
            queue?.add(command) ?: command.run()
        }
        override fun shutdown() {}
        override fun shutdownNow(): List<Runnable> = emptyList()
        override fun isShutdown() = false
        override fun isTerminated() = false
        override fun awaitTermination(timeout: Long, unit: TimeUnit) = true
    }
}
