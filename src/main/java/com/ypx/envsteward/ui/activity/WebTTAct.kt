/*
 * Shows a document inside a TbsReaderView. The launching Intent supplies a host, a relative URL, a
 * file name and an optional local path, and only names whose extension passes FileUtil.isDoc are
 * accepted. An existing local file is opened at once; otherwise it is downloaded first. The
 * download callbacks post message codes to a Handler, which toggles the loading dialog and, for
 * code 0, opens the downloaded path. sharePath stays empty until a file is known to be on disk, so
 * the share button does nothing useful before then.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.tencent.smtt.sdk.TbsReaderView
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.mvp.contract.WebTTActC
import com.ypx.envsteward.mvp.present.WebTTActP
import com.ypx.envsteward.util.DownLoadFile
import com.ypx.envsteward.util.FileProvider7
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.app.StringUtils
import com.ypx.envsteward.util.wxUtils.WxShareUtils
import com.ypx.envsteward.widget.xFiveWeb.TBSWebView

import java.io.File

import timber.log.Timber

class WebTTAct : BaseMvpActivity<WebTTActC.IPresenter>(), WebTTActC.IView {


    /**
     * Built in initView by joining the host flag and file_url directly, with no separator added
     * between them.
     */
    private var downLoadUrl: String? = null
    private var file_name: String? = null
    private var file_url: String? = null
    private var tbsReaderView: TbsReaderView? = null
    var downUtils = DownLoadFile()

    /**
     * Ignores every reader action, so no reader events affect this screen.
     */
    private var readerCallback = object : TbsReaderView.ReaderCallback {
        override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {
        }
    }
    /**
     * An empty value selects the default directory under external storage; any other value is
     * taken as the full file path.
     */
    private var local_path = ""
    /**
     * Written by the download complete callback and read by the handler for message 0.
     */
    var downCompletePath: String = ""
    /**
     * Empty means there is nothing to share yet; it is set only when a file is about to be opened.
     */
    var sharePath: String = ""
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).titleBar(R.id.include_view_toolbar_back)
                .statusBarDarkFont(false).init()
    }

    override fun registerPresenter(): Class<WebTTActP> {
        return WebTTActP::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.act_webview_tt
    }

    //设置标题名称：
    override fun setTitleName(title_name: String) {
        // Keeps the text before the first dot, so "report.v2.doc" becomes "report"; the title must
        // contain a dot, because indexOf returns -1 otherwise and substring(0, -1) throws.
        var newTitleName = title_name.substring(0, title_name.indexOf("."))
        var tv_vtb_toolbar_title = findViewById<TextView>(R.id.tv_vtb_toolbar_title)
        tv_vtb_toolbar_title.setText(newTitleName)

    }

    override fun initView() {
        //导航条返回按钮
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener { finish() }

        var rl_vtb_share = findViewById<RelativeLayout>(R.id.rl_vtb_share).apply {
            visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.rl_vtb_share).setOnClickListener {
            Timber.e("点击分享sharePath=${sharePath}")
            // The share button stays disabled in effect until one of the two open paths in this
            // class has filled sharePath.
            if (sharePath == "") {
                StringUtils.show("请等待文档加载完成")
            } else {
                var uri=FileProvider7.getUriForFile(this, File(sharePath))
                Timber.e("点击分享uri=${uri}")
                WxShareUtils.shareFileAll(this,"application",uri)
            }
        }

        var webviewP = getPresenter()
        webviewP.setIntentData(intent)
        // The HOST_FLAG, FILE_NAME and LOCAL_PATH extras are force-unwrapped, so launching without
        // them throws; startWebActivity always supplies all four.
        var FILE_HOST_FLAG = intent.getStringExtra(HOST_FLAG)!!
        file_url = intent.getStringExtra(FILE_URL)
        downLoadUrl = "${FILE_HOST_FLAG}" + "${file_url}"
        //文件名称，例如 1.doc
        file_name = intent.getStringExtra(FILE_NAME)!!
        //本地文件路径，为空时使用默认下载目录
        local_path = intent.getStringExtra(LOCAL_PATH)!!
        //创建tbsReaderView
        tbsReaderView = TbsReaderView(this, readerCallback)
        //tbsReaderView填充至界面
        var rl_root = findViewById<RelativeLayout>(R.id.rl_root)
        rl_root.addView(tbsReaderView!!, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

        Timber.e("type=${file_name!!.substring(file_name!!.lastIndexOf(".") + 1)}")
        // The extension is the text after the last dot, e.g. "1.doc" gives "doc"; a name with no
        // dot gives lastIndexOf -1, +1 = 0, so the whole name is checked.
        if (FileUtil.isDoc(file_name!!.substring(file_name!!.lastIndexOf(".") + 1))) {
            var file: File? = null
            // With no local path the file is looked for at <external storage>/YPX/Doc/<file_name>,
            // the same name the download is given.
            if (local_path == "") {
                file = File(Environment.getExternalStorageDirectory().path + "/YPX/Doc", file_name!!)
            } else {
                file = File(local_path)
            }
            Timber.e(" \n " +
                    "downLoadUrl=${downLoadUrl}  \n " +
                    "文件名称=${file_name}  \n " +
                    "本地路径=${file} \n ")

            // For a missing file, sharePath is set later, in the handler, after the download
            // completes.
            if (!file!!.exists()) {
                downFils(downLoadUrl!!, file_name!!)

            } else {
                sharePath = file.toString()
                openFile("${file}")
            }
        } else {
            StringUtils.show("文件类型错误")
            finish()
        }
    }

    private fun downFils(downLoadUrl: String, file_name: String) {

        // Every listener callback only logs, finishes or posts to the handler; the handler?. calls
        // do nothing once onDestroy has set handler to null.
        downUtils.get(downLoadUrl, "文本文档", file_name, object : DownLoadFile.DownloadListener {
            override fun start(max: Long) {
                Timber.e("开始下载start:max=${max}")
                handler?.sendEmptyMessage(10)
            }

            override fun loading(progress: Long, appSize: Long, downLoadSize: Long) {
                Timber.e("正在下载loading:progress=${progress} appSize=${appSize} downLoadSize=${downLoadSize}")
            }

            override fun complete(path: String) {
                downCompletePath = path
                Timber.e("下载完成complete:path=${path}")
                handler?.sendEmptyMessage(0)
            }

            // Both failure callbacks close the dialog with code 11 and finish the activity, so a
            // failed download never leaves an empty reader on screen.
            override fun fail(code: Int, message: String) {
                Timber.e("下载失败fail:code=${code} message=${message}")
                StringUtils.show("下载文件失败，请重新下载")
                handler?.sendEmptyMessage(11)
                finish()
            }

            override fun loadfail(message: String) {
                Timber.e("下载中止loadfail:message=${message}")
                StringUtils.show("下载文件失败，请重新下载")
                handler?.sendEmptyMessage(11)
                finish()
            }
        })
    }

    private fun openFile(filePath: String?) {
        val bundle = Bundle()
        bundle.putString("filePath", filePath)
        bundle.putString("tempPath", cacheDir.path)
        // The format passed to preOpen is the extension of the path's last segment; if preOpen
        // returns false, openFile is skipped and nothing is displayed.
        val bool = tbsReaderView!!.preOpen(parseFormat(parseName(filePath!!)), false)
        if (bool) {
            tbsReaderView!!.openFile(bundle)
        }
    }

    /**
     * 获取文件名称
     *
     * @param url url或文件路径
     * @return 返回文件名称  例如：1.doc
     */
    private fun parseName(url: String): String {
        // Example: "/sdcard/YPX/Doc/1.doc" gives "1.doc". A path ending in "/" gives an empty
        // name, which is replaced by the current time in milliseconds. The catch block rethrows,
        // so its fallback value never reaches the caller.
        var fileName: String? = null
        try {
            // 取最后一个“/”之后的部分作为名称
            fileName = url.substring(url.lastIndexOf("/") + 1)
        } catch (e: Throwable) {
            if (TextUtils.isEmpty(fileName))
                fileName = System.currentTimeMillis().toString()
            throw e
        }
        if (TextUtils.isEmpty(fileName))
            fileName = System.currentTimeMillis().toString()
        Timber.e("最后名称:" + fileName!!)
        return fileName!!
    }

    private fun parseFormat(fileName: String): String {
        // Returns the text after the last dot, or the whole name when there is no dot.
        return fileName.substring(fileName.lastIndexOf(".") + 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending messages are removed before the handler is cleared, so a queued code 0 cannot
        // open a file after destruction.
        handler!!.removeCallbacksAndMessages(null)
        handler = null
        findViewById<TBSWebView>(R.id.x5WebView).reload()
        findViewById<TBSWebView>(R.id.x5WebView).clearCache(true)
        findViewById<TBSWebView>(R.id.x5WebView).clearFormData()
        findViewById<TBSWebView>(R.id.x5WebView).destroy()
        tbsReaderView!!.onStop()
    }

    // 0：下载完成并打开，10：显示加载框，11：关闭加载框
    private var handler: Handler? = Handler(Handler.Callback {
        // Code 0 copies downCompletePath into sharePath before opening, so sharing uses the
        // downloaded file. Returning false lets the Handler continue its normal message handling.
        when (it.what) {
            10 -> loadingDialog(true)
            0 -> {
                loadingDialog(false)
                sharePath = downCompletePath
                openFile(downCompletePath)
            }
            11 -> loadingDialog(false)
        }
        return@Callback false
    })

    /**
     * Maps the flag onto the base activity's showLoad and cancelLoad.
     */
    fun loadingDialog(isShow: Boolean) {
        if (isShow) {
            showLoad()
        } else {
            cancelLoad()
        }

    }

    companion object {

        /**
         * Pass an empty localPath to use the default download directory.
         */
        fun startWebActivity(activity: Context, hostFlag: String, file_url: String, file_name: String, localPath: String) {
            var intent = Intent(activity, WebTTAct::class.java)
            intent.putExtra(HOST_FLAG, hostFlag)
            intent.putExtra(FILE_URL, file_url)
            intent.putExtra(FILE_NAME, file_name)
            intent.putExtra(LOCAL_PATH, localPath)
            activity.startActivity(intent)
        }

        /**
         * These extra keys are shared by startWebActivity and initView, so both sides must use the
         * same constants.
         */
        const val HOST_FLAG = "FILE_HOST_FLAG"
        const val LOCAL_PATH = "LOCAL_PATH"
        const val FILE_URL = "FILE_URL"
        const val FILE_NAME = "FILE_NAME"

    }


}
