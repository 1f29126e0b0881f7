/*
 * Shows one picture in a PhotoView, which supports zooming. The companion's startActivity packs a
 * URL, a local path and a file name into extras. initView hands that intent to the presenter and
 * then loads either the remote file or the local path. A remote load prefixes the URL with
 * ApiManager.fileHost(), wraps it with MyGlideUrl.tokenPicUrl and bypasses Glide's memory and disk
 * caches. Tapping the picture closes the screen.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.luck.picture.lib.photoview.PhotoView
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.ShowPicActC
import com.ypx.envsteward.mvp.present.ShowPicActP
import com.ypx.envsteward.util.glideUtil.MyGlideUrl
import timber.log.Timber

class ShowPicAct : BaseMvpActivity<ShowPicActC.IPresenter>(), ShowPicActC.IView {

    companion object {
        /**
         * startActivity writes its extras under these key strings.
         */
        var PIC_URL = "PIC_URL"
        var PIC_LOCALPATH = "PIC_LOCALPATH"
        var FILE_NAME = "FILE_NAME"
        fun startActivity(
            context: Context,
            pic_url: String,
            pic_localpath: String,
            file_name: String
        ) {
            val intent = Intent(context, ShowPicAct::class.java)
            intent.putExtra(PIC_URL, pic_url)
            intent.putExtra(PIC_LOCALPATH, pic_localpath)
            intent.putExtra(FILE_NAME, file_name)
            context.startActivity(intent)
        }
    }

    override fun registerPresenter(): Class<ShowPicActP> {
        return ShowPicActP::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.act_show_pic
    }

    override fun initView() {
        super.initView()
        // Runs first, before any of the presenter getters used below.
        presenter.setIntentData(this.intent)
        Timber.e("展示图片展示图片")
        Timber.e("url1=${presenter.getPicUrl()}")
        Timber.e("url2=${ApiManager.fileHost()+presenter.getPicUrl()}")
        Timber.e("path=${presenter.getPicPath()}")
        Timber.e("name=${presenter.getFileName()}")
        // Only an exactly empty path picks the remote branch; a path of spaces is treated as
        // local.
        if (presenter.getPicPath() == ""){
            //取消缓存
            Glide.with(this)
                .load(MyGlideUrl.tokenPicUrl(ApiManager.fileHost() + presenter.getPicUrl()))
                .placeholder(R.drawable.img_pic_loaderror_default)
                .error(R.drawable.img_pic_loaderror_default)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(findViewById<PhotoView>(R.id.img_asp_showpic))

        } else {
            Timber.e("展示图片"+presenter.getPicPath())
            // The local branch keeps Glide's default caching and shows no placeholder while
            // loading.
            Glide.with(this)
                .load(presenter.getPicPath())
                .error(R.drawable.img_pic_loaderror_default)
                .into(findViewById<PhotoView>(R.id.img_asp_showpic))
        }
        //点击返回
        findViewById<PhotoView>(R.id.img_asp_showpic).setOnClickListener {
            finish()
        }
    }
}
