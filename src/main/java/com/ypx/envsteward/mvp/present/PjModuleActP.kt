/*
 * Reads the project id and title from the launching Intent, pushes the title to the view, and
 * returns both through getters. Until setIntentData runs, both getters return empty strings.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent

import com.ypx.envsteward.R
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PjModuleActC

class PjModuleActP : BaseRxLifePresenter<PjModuleActC.IView>(), PjModuleActC.IPresenter {
    private var project_id = ""
    private var title_name = ""

    override fun setIntentData(intent: Intent) {
        // A missing PROJECT_ID extra throws here.
        project_id = intent.getStringExtra("PROJECT_ID")!!
        // A null or empty TITLE falls back to the project-details string resource.
        title_name =
            if (intent.getStringExtra("TITLE") == null || intent.getStringExtra("TITLE") == "")
                SessionManager.Config.context!!.getString(R.string.string_title_project_details)
            else intent.getStringExtra("TITLE")!!
        implement {
            mvpView.setTitleName(title_name)
        }
    }

    override fun getTitleName()=title_name

    override fun getProjectId()=project_id
}
