/*
 * Turns the extras of the launching Intent into a title for the WebTTActC view. setIntentData
 * stores FILE_URL, then passes setTitleName either the FILE_NAME extra or, when that is null or
 * "", a string resource.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.WebTTActC

class WebTTActP : BaseRxLifePresenter<WebTTActC.IView>(),WebTTActC.IPresenter {
   private var file_url: String?  = null
   private var title_name: String? = null


    override fun setIntentData(intent: Intent) {
        file_url = intent.getStringExtra("FILE_URL")
        // Example: a FILE_NAME of "a.pdf" becomes the title as is, while an empty FILE_NAME gives
        // string_title_web_online_read.
        title_name = if (intent.getStringExtra("FILE_NAME") != null && intent.getStringExtra(
                "FILE_NAME"
            ) != ""
        ){
            intent.getStringExtra("FILE_NAME")!!
        } else {
            SessionManager.Config.context!!.getString(R.string.string_title_web_online_read)
        }
        implement {
            mvpView.setTitleName(title_name!!)
        }
    }


}
