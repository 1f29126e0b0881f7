/*
 * Downloads a URL with the shared OkHttp client into an external-storage folder picked by a type
 * label, and reports the result through DownloadListener. get makes the folder, adds a bearer
 * token when the session is logged in, and queues the call. The callbacks then run on OkHttp's
 * worker thread. A successful download calls start once, loading once per buffer, then complete
 * with the saved path. A non-2xx reply gets fail with its status, and a network or stream error
 * gets loadfail, which can come after start and loading were already called.
 */
package com.ypx.envsteward.util

import android.os.Environment

import com.ypx.envsteward.manager.MyOkHttp3Manager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.util.logutil.LogUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

/**
 * @items 下载文件
 */
class DownLoadFile {


    /**
     * Taken from MyOkHttp3Manager, so downloads share that client's configuration with the rest of
     * the app.
     */
    private val client: OkHttpClient

    init {

        client = MyOkHttp3Manager.mOkHttpClient
    }

    /**
     * As an operator, get can be called with index syntax, as downLoadFile[url, type, name,
     * listener]; it returns at once, and every result arrives through callback.
     */
    operator fun get(downLoadUrl: String, fileType: String, fileNmae: String, callback: DownLoadFile.DownloadListener) {
        Timber.e("downLoadUrl:" + downLoadUrl)
        Timber.e("fileType:" + fileType)
        Timber.e("fileNmae:" + fileNmae)
        var saveLocalPath: File? = null
        // Only the three labels below pick a folder; any other label leaves the path null, so the
        // !! in onResponse throws inside the try and the caller gets loadfail rather than a file.
        when (fileType) {
            "安装包" -> {
                val rootDir = File(Environment.getExternalStorageDirectory(), "/YPX/Apk/")
                if (!rootDir.exists()) {
                    rootDir.mkdirs()
                }
                Timber.e("22222")
                saveLocalPath = File(Environment.getExternalStorageDirectory(), "/YPX/Apk/" + fileNmae)
            }
            "图片" -> {
                val rootDir = File(Environment.getExternalStorageDirectory(), "/YPX/Pic/")
                if (!rootDir.exists()) {
                    rootDir.mkdirs()
                }
                saveLocalPath = File(Environment.getExternalStorageDirectory(), "/YPX/Pic/" + fileNmae)
            }
            "文本文档" -> {
                val rootDir = File(Environment.getExternalStorageDirectory(), "/YPX/Doc/")
                if (!rootDir.exists()) {
                    rootDir.mkdirs()
                }
                saveLocalPath = File(Environment.getExternalStorageDirectory(), "/YPX/Doc/" + fileNmae)
            }
        }

        Timber.e("saveLocalPath:" + saveLocalPath)
        val builder = Request.Builder().url(downLoadUrl)
        //只有登录的用户才需要加入Header
        if (SessionManager.getDefault()!!.isLogin) {
            builder.addHeader("Authorization", "Bearer " + SessionManager.getDefault()!!.token!!.token)
        }
        val request = builder.build()

        val finalSaveLocalPath = saveLocalPath
        // enqueue runs the request asynchronously, so every listener method is called off the
        // thread that called get.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("44444")
                callback.loadfail(e.localizedMessage ?: e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    response.close()
                    // The status code and message come from the response line already read, so
                    // they stay available after close.
                    callback.fail(response.code(), response.message())
                    return
                }
                var `in`: InputStream? = null
                var fos: FileOutputStream? = null
                try {
                    // 得到文件输入流
                    `in` = response.body()!!.byteStream()
                    // 总文件长度
                    val AppSize = response.body()!!.contentLength()
                    callback.start(AppSize)
                    var progress: Long = 0
                    if (`in` != null) {
                        fos = FileOutputStream(finalSaveLocalPath!!)
                        val buffer = ByteArray(1024)
                        var count = `in`!!.read(buffer)
                        while (count != -1) {
                            progress += count.toLong()
                            fos!!.write(buffer, 0, count)
                            //progress，AppSize，DownLoadSize
                            callback.loading(if (AppSize > 0) progress * 100 / AppSize else 0, AppSize, progress)
                            count = `in`!!.read(buffer)
                        }
                    }
                    //直到读完所有数据
                    fos?.flush()

                    fos?.close()
                    val path = finalSaveLocalPath!!.path
                    callback.complete(path)


                } catch (e: Exception) {
                    callback.loadfail(e.localizedMessage ?: e.toString())
                    LogUtils.e(e.toString())
                } finally {
                    // This runs on every path, so both streams are closed even after an exception;
                    // closing fos a second time after the normal close has no effect.
                    if (`in` != null) {
                        try {
                            `in`!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                    if (fos != null) {
                        try {
                            fos!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        })
    }


    /**
     * The listener gets start(total bytes), loading(percent 0–100, total bytes, bytes written so
     * far), complete(local path), loadfail for thrown errors, and fail(HTTP code, message) for
     * unsuccessful replies.
     */
    interface DownloadListener {
        fun start(max: Long)

        fun complete(path: String)

        fun loading(progress: Long, appSize: Long, downLoadSize: Long)

        fun loadfail(message: String)

        fun fail(code: Int, message: String)
    }
}
