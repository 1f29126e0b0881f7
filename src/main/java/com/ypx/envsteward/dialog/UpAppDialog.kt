/*
 * Shows an app update dialog that names the current and target version, downloads the new package
 * when the update button is tapped, and installs it when the download finishes. The download
 * listener writes the total and downloaded byte counts into fields. The first progress callback
 * posts a message to the handler, which then refreshes speed, sizes and the progress bar every
 * second until the download is complete. The finish and failure callbacks switch views and cancel
 * pending refreshes. onStart makes the dialog non-cancelable and routes keys to onKey, which
 * blocks Back on forced updates.
 */
package com.ypx.envsteward.dialog

import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.ypx.envsteward.MyAppLication
import com.ypx.envsteward.R
import com.ypx.envsteward.data.response.AppVersionBean
import com.ypx.envsteward.ui.activity.MainActivity
import com.ypx.envsteward.util.DownLoadFile
import com.ypx.envsteward.util.InstallUtil
import com.ypx.envsteward.util.ThreadUtil
import com.ypx.envsteward.util.app.AppUtilKotlin

import timber.log.Timber

class UpAppDialog : DialogFragment(), DialogInterface.OnKeyListener {
    var version: AppVersionBean? = null

    var model = DownLoadFile()
    var appPath = ""
    /**
     * Used as the Message.what code for the refresh tick, not as a duration.
     */
    var DOWNLOADTIME = 10000
    /**
     * Cleared on the first handled tick, so the loading callback starts the handler only once and
     * the handler reposts itself after that.
     */
    var downFlag = true
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == DOWNLOADTIME) {
                try {
                    downFlag = false
                    // Speed in bytes per second is bytes since the last tick times 1000, divided
                    // by the elapsed milliseconds. For example, 512000 bytes over 1000 ms gives
                    // 512000. If the elapsed time is zero, the ArithmeticException is caught
                    // below.
                    val currentTimeMillis = System.currentTimeMillis()
                    //下载速度(字节/秒)
                    var sudu =
                        ((myDownLoadSize - oldSize) * 1000) / (currentTimeMillis - startTime)

                    view!!.findViewById<TextView>(R.id.sudu_text).text =
                        AppUtilKotlin.formatSize(sudu)
                    view!!.findViewById<TextView>(R.id.down_size).text =
                        AppUtilKotlin.formatSpace(myDownLoadSize).toString()
                    view!!.findViewById<TextView>(R.id.max_size).text =
                        AppUtilKotlin.formatSpace(myAppSize).toString()
                    // Percent done, for example 3000000 of 12000000 bytes gives 25. If myAppSize
                    // is zero, the division throws and the exception is caught below.
                    view!!.findViewById<ProgressBar>(R.id.progress).progress =
                        (myDownLoadSize * 100 / myAppSize).toInt()
                    oldSize = myDownLoadSize
                    startTime = currentTimeMillis
                    //未下载完成则一秒后再次刷新
                    if (myDownLoadSize < myAppSize) {
                        // Rescheduling stops once the downloaded size reaches the total, which
                        // ends the one-second refresh loop.
                        sendEmptyMessageDelayed(DOWNLOADTIME, 1000)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * These four fields are written by the loading callback or the handler and are read by the
     * handler on each tick.
     */
    var myAppSize = 0L
    var myDownLoadSize = 0L
    var startTime = 0L
    var oldSize=0L
    var install: InstallUtil? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.dl_up_app_super, null)
        //去掉弹出框默认的背景色
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable())
        if (arguments != null) {
            version = arguments!!.getParcelable(MainActivity.UPLOADBEAN)
            // Takes the text after the last '-' in the URL and then drops its last four
            // characters. For example, "app-2.1.0.apk" becomes "2.1.0". If the URL has no '-',
            // lastIndexOf returns -1 and the whole URL is used.
            val substring = version!!.url!!.substring(version!!.url!!.lastIndexOf("-") + 1)
            inflate.findViewById<TextView>(R.id.tv_dua_version).text =
                MyAppLication.instance.versionName + "-->" + substring.substring(
                    0,
                    substring.length - 4
                )
        }

        inflate.findViewById<ImageView>(R.id.delete).setOnClickListener {
            dismiss()
        }

        inflate.findViewById<TextView>(R.id.re_up_app).setOnClickListener {
            // Reuses the path stored by complete. Before a download finishes, appPath is still the
            // empty string.
            install = InstallUtil(activity!!, appPath)

            install!!.install()
        }
        inflate.findViewById<TextView>(R.id.up_app).setOnClickListener {
            // Hiding the button stops a second tap from starting another download.
            inflate.findViewById<TextView>(R.id.up_app).visibility = View.GONE
            inflate.findViewById<LinearLayout>(R.id.ll_type2).visibility = View.VISIBLE
            model.get(
                "https://app-server.example" + version!!.url,
                "安装包",
                "ypx_app" + version!!.version + ".apk",
                object :
                    DownLoadFile.DownloadListener {
                    override fun start(max: Long) {
                        Timber.e("开始下载start=" + "https://app-server.example" + version!!.url)

                    }

                    override fun loading(
                        progress: Long,
                        appSize: Long,
                        downLoadSize: Long
                    ) {
                        myAppSize = appSize
                        myDownLoadSize = downLoadSize

                        // Posts only if no tick is pending and the loop has not started yet, so
                        // frequent progress callbacks do not stack messages.
                        if (!handler.hasMessages(DOWNLOADTIME) && downFlag) {
                            handler.sendEmptyMessage(DOWNLOADTIME)
                            Timber.e("下载执行刷新")
                        }
                    }

                    override fun complete(path: String) {
                        // View changes are wrapped in ThreadUtil.onMainThread, because these
                        // callbacks come from the downloader.
                        ThreadUtil.onMainThread {
                            view?.findViewById<ProgressBar>(R.id.progress)?.progress =
                                100
                            appPath = path
                            inflate.findViewById<TextView>(R.id.re_up_app).visibility = View.VISIBLE
                            // Installation starts automatically only while the fragment still has
                            // an activity.
                            activity?.let { InstallUtil(it, path).install() }
                        }
                        handler.removeMessages(DOWNLOADTIME)
                    }

                    override fun fail(code: Int, message: String) {
                        ThreadUtil.onMainThread {
                            // Both failure callbacks hide the progress layout, show the failure
                            // layout and show the close button so the dialog can be dismissed.
                            inflate.findViewById<LinearLayout>(R.id.ll_type1).visibility = View.GONE
                            inflate.findViewById<LinearLayout>(R.id.ll_type3).visibility = View.VISIBLE
                            inflate.findViewById<ImageView>(R.id.delete).visibility = View.VISIBLE

                        }
                        handler.removeMessages(DOWNLOADTIME)
                    }

                    override fun loadfail(message: String) {
                        ThreadUtil.onMainThread {
                            inflate.findViewById<LinearLayout>(R.id.ll_type1).visibility = View.GONE
                            inflate.findViewById<LinearLayout>(R.id.ll_type3).visibility = View.VISIBLE
                            inflate.findViewById<ImageView>(R.id.delete).visibility = View.VISIBLE

                        }
                        handler.removeMessages(DOWNLOADTIME)
                    }

                })

        }

        return inflate
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {//强制更新时不可取消
                // On a forced update ("1"), Back is consumed without closing the dialog. Otherwise
                // the dialog is dismissed. Both branches return true, and every other key returns
                // false.
                if (version!!.isForce == "1") {
                    return true
                } else {
                    dismiss()
                    return true
                }
            }
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        // Non-cancelable, so Back and outside taps do not close the dialog by default. Back is
        // handled only through onKey.
        dialog!!.setCancelable(false)
        dialog!!.setOnKeyListener(this)
    }


}
