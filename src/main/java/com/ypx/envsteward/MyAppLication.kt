/*
 * Keeps the running Application in a companion field and exposes its version name and code from
 * the package manager. onCreate stores that field before any other startup step, so instance and
 * getInstance work from then on.
 */
package com.ypx.envsteward

import android.app.Application
import android.os.Build
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.ypx.envsteward.manager.MyManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.util.logutil.CrashHandler
import com.ypx.envsteward.util.staticsUtils.StatisticsManager
import timber.log.Timber

/**
 * The manifest's Application: readies the session context, logging, crash capture and push.
 */
class MyAppLication : Application() {

    /**
     * JvmName renames the getter so it does not clash on the JVM with the explicit getVersionName
     * below.
     */
    @get:JvmName("versionNameProp")
    val versionName: String
        get() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    @get:JvmName("versionCodeProp")
    val versionCode: Int
        get() {
            val info = packageManager.getPackageInfo(packageName, 0)
            // From API 28 the long version code is narrowed with toInt; older releases read the
            // deprecated int field.
            return if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
        }

    fun getVersionName(): String = versionName

    fun getVersionCode(): Int = versionCode

    override fun onCreate() {
        super.onCreate()
        app = this
        SessionManager.Config.context = this
        Timber.plant(Timber.DebugTree())
        CrashHandler.instance.init()
        initPush()
    }

    /**
     * Umeng push: the device token goes to MyManager (login form) and to the device statistics.
     */
    private fun initPush() {
        PushAgent.getInstance(this).register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                Timber.e("友盟注册成功 deviceToken=$deviceToken")
                MyManager.setDeviceToken(deviceToken)
                StatisticsManager.upDevice(deviceToken)
            }

            // Failure is only logged; no token is passed on.
            override fun onFailure(s: String, s1: String) {
                Timber.e("友盟注册失败 $s $s1")
            }
        })
    }

    companion object {
        private var app: MyAppLication? = null

        @get:JvmName("instanceProp")
        val instance: MyAppLication
            get() = app!!

        /**
         * Throws NullPointerException if called before onCreate, while app is still null.
         */
        fun getInstance(): MyAppLication = app!!
    }
}
