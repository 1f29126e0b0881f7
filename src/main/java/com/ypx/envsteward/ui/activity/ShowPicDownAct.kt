/*
 * Shows one image with Picasso and picks its source from the launch extras, which the presenter
 * reads out of the intent. A non-empty local path is loaded directly. Otherwise the file name is
 * looked up under YPX/Pic on external storage, and if it is absent the image is fetched through
 * DownLoadFile from ApiManager.fileHost() plus the image URL. The download callbacks do not touch
 * views: they post message codes to the handler, which toggles the loading dialog and, for code 0,
 * loads the file whose path complete stored in downCompletePath just before posting.
 */
package com.ypx.envsteward.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import com.squareup.picasso.Picasso
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.ShowPicDownActC
import com.ypx.envsteward.mvp.present.ShowPicDownActP
import com.ypx.envsteward.util.DownLoadFile
import com.ypx.envsteward.util.app.StringUtils
import java.io.File
import kotlinx.android.synthetic.main.act_show_pic.*
import timber.log.Timber

/**
 * 展示用Picasso网络请求的图片
 *路径为： "file://" + file.toString()
 */
class ShowPicDownAct : BaseMvpActivity<ShowPicDownActC.IPresenter>(), ShowPicDownActC.IView {
    companion object {
        var PIC_URL = "PIC_URL"//图片路径
        var PIC_LOCALPATH = "PIC_LOCALPATH"//本地存储图片路径
        var FILE_NAME = "FILE_NAME"//文件名称
        /**
         * Packs the three strings as extras under the companion keys and starts this screen from
         * the given context.
         */
        fun startActivity(context: Context, pic_url: String, pic_localpath: String, file_name: String) {
            val intent = Intent(context, ShowPicDownAct::class.java)
            intent.putExtra(PIC_URL, pic_url)
            intent.putExtra(PIC_LOCALPATH, pic_localpath)
            intent.putExtra(FILE_NAME, file_name)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_show_pic
    }

    override fun registerPresenter(): Class<ShowPicDownActP> {
        return ShowPicDownActP::class.java
    }

    private var downUtils = DownLoadFile()
    /**
     * Set by the download's complete callback before it posts code 0, so the handler reads the
     * finished file's path.
     */
    var downCompletePath: String = ""
    /**
     * Built without an explicit Looper while the activity is being constructed, so it is bound to
     * that thread's looper and its callback runs there. The codes are 10 for download started, 0
     * for finished and 11 for failed; returning false lets the Handler's own handleMessage run as
     * well.
     */
    private var handler: Handler? =
        Handler(Handler.Callback { msg ->
            when (msg.what) {
                0 -> {
                    loadingDialog(false)
                    Picasso.with(this).load("file://" + downCompletePath)
                        .error(R.drawable.img_pic_loaderror_default)
                        .into(img_asp_showpic)
                }
                10 -> {
                    loadingDialog(true)
                }
                11 -> {
                    loadingDialog(false)
                }
            }
            false
        })

    override fun initView() {
        super.initView()
        //获取接参数
        presenter.setIntentData(intent)
        Timber.e("展示图片展示图片")
        Timber.e("url1=" + presenter.getPicUrl())
        Timber.e("url2=" + ApiManager.fileHost() + presenter.getPicUrl())
        Timber.e("path=" + presenter.getPicPath())
        Timber.e("name=" + presenter.getFileName())
        /** 没有本地路径时先查找已下载的文件，没有则下载；
         * 有本地路径时直接加载本地图片*/
        if (presenter.getPicPath() == "") {
            // With an empty local path, look for an earlier download named by the file name in the
            // YPX/Pic folder of external storage.
            val path: String =
                Environment.getExternalStorageDirectory().path + "/YPX/Pic"
            val file = File(path, (presenter.getFileName()))
            //判断文件是否存在
            if (!file.exists()) {//如果没有，就可以下载赋值进去
                // The file has not been downloaded yet; the file name must be non-null here,
                // because !! throws otherwise.
                downFils(ApiManager.fileHost() + presenter.getPicUrl(), presenter.getFileName()!!)
            } else {
                Picasso.with(this).load("file://" + file).error(R.drawable.img_pic_loaderror_default)
                    .into(img_asp_showpic)
            }
        } else {
            Timber.e("展示图片" + presenter.getPicPath())
            Picasso.with(this).load("file://" + presenter.getPicPath())
                .error(R.drawable.img_pic_loaderror_default)
                .into(img_asp_showpic)
        }
    }

    override fun loadingDialog(boolean: Boolean) {
        if (boolean) {
            showLoad()
        } else {
            cancelLoad()
        }
    }

    //下载文件
    @SuppressLint("CheckResult")
    private fun downFils(downLoadUrl: String, fileName: String) {
        // The label and file name go to DownLoadFile, which reports through the listener below;
        // every callback except loading posts a handler code instead of updating views directly.
        downUtils.get(downLoadUrl, "图片", fileName, object : DownLoadFile.DownloadListener {
            override fun start(max: Long) {
                Timber.e("开始下载start:max=$max")
                handler!!.sendEmptyMessage(10)
            }

            override fun loading(progress: Long, appSize: Long, downLoadSize: Long) {
                Timber.e("正在下载loading:progress=$progress appSize=$appSize downLoadSize=$downLoadSize")
            }

            override fun complete(path: String) {
                downCompletePath = path
                Timber.e("下载完成complete:path=$path")
                handler!!.sendEmptyMessage(0)
            }

            override fun fail(code: Int, message: String) {
                Timber.e("下载失败fail:code=$code message=$message")
                StringUtils.show("下载文件失败，请重新下载")
                handler!!.sendEmptyMessage(11)
                // After a failure the message is shown and the screen is closed rather than left
                // empty.
                finish()
            }

            override fun loadfail(message: String) {
                Timber.e("下载中止loadfail:message=$message")
                StringUtils.show("下载文件失败，请重新下载")
                handler!!.sendEmptyMessage(11)
                finish()
            }
        })
    }
}
