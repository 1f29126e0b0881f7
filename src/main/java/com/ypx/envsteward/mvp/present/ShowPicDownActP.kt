/*
 * Holds the picture address, local path and file name that ShowPicDownAct was started with. They
 * are copied once from the launching Intent and returned to the view on request.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.mvp.contract.ShowPicDownActC
import com.ypx.envsteward.ui.activity.ShowPicDownAct

class ShowPicDownActP : BaseRxLifePresenter<ShowPicDownActC.IView>(), ShowPicDownActC.IPresenter {
    // 图片网络地址
    private var pic_url: String? = null
    private var pic_localpath: String? = null
    private var file_name: String? = null

    override fun setIntentData(intent: Intent) {
        pic_url = intent.getStringExtra(ShowPicDownAct.PIC_URL)
        pic_localpath = intent.getStringExtra(ShowPicDownAct.PIC_LOCALPATH)
        file_name = intent.getStringExtra(ShowPicDownAct.FILE_NAME)
    }
    /**
     * Each getter asserts non-null, so setIntentData must run before any getter and the matching
     * extra must be set, or the call throws.
     */
    override fun getPicUrl(): String = pic_url!!
    override fun getPicPath(): String = pic_localpath!!
    override fun getFileName(): String = file_name!!
}
