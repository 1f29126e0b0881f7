/*
 * Presenter for a photo-selection activity that stores project, patrol and module ids plus a title
 * from the launching Intent, sends the title to the view, and returns the ids on request.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolPicActC

/**
 * @description：诊断检查选择照片
 */
class PatrolPicActP : BaseRxLifePresenter<PatrolPicActC.IView>(), PatrolPicActC.IPresenter {
    override fun getModuleId(): String {
        // Like the other getters, this force-unwraps and throws if setIntentData has not run or
        // the extra was missing.
        return  model_id!!
    }

    private var project_id: String? = null
    private var patrol_id: String? = null
    private var model_id: String? = null
    override fun setIntentData(intent: Intent) {
        project_id = intent.getStringExtra("PROJECT_ID")
        patrol_id = intent.getStringExtra("PATROL_ID")
        model_id=intent.getStringExtra("MODEL_ID")
        // An empty or missing TITLE falls back to the diagnostic-check string, which needs a
        // non-null SessionManager.Config.context.
        title_name = if (intent.getStringExtra("TITLE") != null && intent.getStringExtra("TITLE") != "") intent.getStringExtra("TITLE")!! else SessionManager.Config.context!!.getString(R.string.string_title_diagnostic_check)
        implement { mvpView.setTitleName(title_name) }

    }

    override fun getProjectId(): String {
        return project_id!!
    }
    override fun getPatrolId():String{
        return patrol_id!!
    }

    private var title_name = ""

}
