/*
 * Uploads local log files to an OSS bucket and also posts the log entries kept by DataSPManager to
 * the app server. One singleton holds the endpoint, bucket, client, file path and listener.
 * ENDPOINT must be set before getDefo, because getDefo builds the client from it, and upload needs
 * that client. postLog clears the stored logs only after the server replies. The setError and
 * setSuccess methods pass results to the listener on the Android main thread.
 */
package com.ypx.envsteward.util.logutil

import android.text.format.DateFormat

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ypx.envsteward.MyAppLication
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.DataSPManager
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.alOssUtil.HashUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import okhttp3.Call

import timber.log.Timber

import java.io.File
import java.util.Date

object UpLogHelper {
    /**
     * Read only when getDefo builds the client, so changing it later has no effect on a client
     * that already exists.
     */
    private var ENDPOINT = "" // OSS Region endpoint
    private var BUCKET_NAME = "" // Bucket Name
    /**
     * Stays null until getDefo runs. If upload runs first, client!! throws inside its try, and
     * upload returns null.
     */
    private var client: OSSClient? = null

    fun getENDPOINT(): String {
        return ENDPOINT
    }

    fun setENDPOINT(ENDPOINT: String) {
        UpLogHelper.ENDPOINT = ENDPOINT
    }

    fun getBUCKET_NAME(): String {
        return BUCKET_NAME
    }

    fun setBUCKET_NAME(BUCKET_NAME: String) {
        UpLogHelper.BUCKET_NAME = BUCKET_NAME
    }

    fun getClient(): OSSClient? {
        return client
    }

    fun setClient(client: OSSClient?) {
        UpLogHelper.client = client
    }

    fun getFile(): String? {
        return file
    }

    fun setFile(file: String?) {
        UpLogHelper.file = file
    }

    fun getListener(): OnListener? {
        return listener
    }

    fun setListener(listener: OnListener?) {
        UpLogHelper.listener = listener
    }

    /**
     * setSuccess(url) sends this path to the listener as the second argument.
     */
    private var file: String? = null
    private var listener: OnListener? = null

    /**
     * 文件路径
     */
    fun setFilePath(path: String): UpLogHelper {
        file = path
        return this
    }

    /**
     * A chainable version of setListener, which returns Unit and so cannot be chained.
     */
    fun setListener_2(listener: OnListener): UpLogHelper {
        this.listener = listener
        return this
    }

    private val postModel = Model

    //发送日志
    fun postLog() {
        val logs = DataSPManager.logs
        LogUtils.d("日志上报 " + logs.logs.size)
        // With no entries nothing is posted, and the store is left as it is.
        if (logs.logs.size <= 0) return
        postModel.post("form-data", "日志上报", ApiManager.APPLOG,
            logs.toJson(),
            object : ICallBack {
                override fun onResponse(
                    call: Call?,
                    response: BaseReponseBean
                ) {
                    LogUtils.d("发送成功" + response.reqCode);
                    // The stored logs are cleared only here, after a response arrives. If the
                    // request fails, they stay for the next postLog call.
                    DataSPManager.setLogs(null)

                }

                override fun onFailure(
                    call: Call,
                    e: Exception?,
                    retCode: Int,
                    retMsg: String?
                ) {
                    LogUtils.d("发送失败" + retMsg);
                }

            })
    }

    interface OnListener {
        /**
         * 失败
         */
        fun onError(message: String?)

        /**
         * 成功
         */
        fun onSuccess(url: String?, filePath: String?)

        /**
         * 上传成功，不返回路径和文件
         */
        fun onSuccessAll()
    }

    /**
     * Does nothing when no listener is set. Any exception the listener throws is logged with
     * Timber and never reaches the caller.
     */
    fun setError(message: String) {
        if (listener != null) {
            // observeOn moves the callback to the main thread, so listeners can touch UI even when
            // this is called from an upload thread.
            Observable.just(message)
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { s: String ->
                    try {
                        listener!!.onError(s)
                    } catch (e: Exception) {
                        Timber.e(e, "http error failure")
                    }
                })
        }
    }

    /**
     * Sends the caller's file path to the listener instead of the stored file field.
     */
    fun setSuccess(url: String, file: String) {
        if (listener != null) {
            Observable.just(url)
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    try {
                        listener!!.onSuccess(url, file)
                    } catch (e: Exception) {
                        Timber.e(e, "http error failure")
                    }
                })
        }
    }

    fun setSuccessAll() {
        if (listener != null) {
            Observable.just(0)
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Int> {
                    try {
                        listener!!.onSuccessAll()
                    } catch (e: Exception) {
                        Timber.e(e, "http error failure")
                    }
                })
        }
    }

    /**
     * Uses the path stored by setFilePath. If none was set, file!! throws, the exception is
     * logged, and the listener is not called.
     */
    fun setSuccess(url: String) {
        if (listener != null) {
            Observable.just(url)
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    try {
                        listener!!.onSuccess(url, file!!)
                    } catch (e: Exception) {
                        Timber.e(e, "http error failure")
                    }
                })
        }
    }

    /**
     * Builds a new client from temporary STS credentials each time it is called, replacing any
     * earlier one. It allows 15000 ms for connecting and for socket reads, at most 5 concurrent
     * requests and 2 retries on error.
     */
    fun getDefo(
        AccessKeyId: String,
        SecretKeyId: String,
        SecurityToken: String
    ): UpLogHelper {
        val credentialProvider: OSSCredentialProvider =
            OSSStsTokenCredentialProvider(AccessKeyId, SecretKeyId, SecurityToken)
        val conf = ClientConfiguration()
        conf.setConnectionTimeout(15 * 1000)
        conf.setSocketTimeout(15 * 1000)
        conf.setMaxConcurrentRequest(5)
        conf.setMaxErrorRetry(2)
        client =
            OSSClient(MyAppLication.instance, ENDPOINT, credentialProvider, conf)
        return this
    }

    /**
     * 上传文件，成功返回对象名，失败返回 null
     */
    private fun upload(fileSaveName: String?, file: String?): String? {
        val put = PutObjectRequest(BUCKET_NAME, fileSaveName, file)
        // The put runs on the caller's thread, so callers should stay off the main thread.
        try {
            // 执行上传
            val result: PutObjectResult = client!!.putObject(put)
            LogUtils.d("alimage_显示图片 返回" + result.toString())
            // Returns the object key, not a URL. Any exception, including a missing client, gives
            // null.
            return fileSaveName
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 上传文件
     *
     * @param path 本地文件路径
     */
    fun uploadImage(path: String): String? {
        // Builds the object key from the file name and a hash of the file's contents, then uploads
        // the file under that key.
        val s = getObjectImageKey(path)
        LogUtils.d("logfile = $s")
        return upload(s, path)
    }

    /**
     * 获取日期字符串
     */
    val dateString: String
        get() = DateFormat.format("yyyyMMdd", Date()).toString()

    /**
     * 生成上传到 OSS 的对象名：文件名_MD5.扩展名
     */
    private fun getObjectImageKey(path: String): String {
        // Example: "/sdcard/x/app.log" gives "app.log". The base name "app" becomes "app_" plus
        // the hash, the extension is "log", and the key is "log/android/customer/app_<hash>.log".
        val i = path.lastIndexOf("/") + 1
        val substring = path.substring(i)
        var s = substring.split(".")
        // Only the part before the first dot is kept, so "a.b.log" keeps "a" and loses "b".
        var s1 = s[0]
        s1 = s1 + "_" + HashUtil.getMD5String(File(path))
        // If the path has no dot, lastIndexOf returns -1 and the whole path becomes the extension.
        val substring1 = path.substring(path.lastIndexOf(".") + 1)

        val format = String.format(
            "%s/%s/%s/%s.%s", "log", "android", "customer",
            s1, substring1
        )
        return format
    }


}
