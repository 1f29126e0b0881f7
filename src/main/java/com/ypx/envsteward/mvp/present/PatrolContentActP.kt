/*
 * Presenter for a screen that lists the diagnostic content of one module in a patrol record.
 * setIntentData copies the project, patrol and module ids and a title from the launching Intent
 * into mutable fields. getAllContent then uses the patrol and module ids to request the content,
 * parses the reply into beans and passes them to the view. setIntentData therefore has to run
 * before getAllContent or getProjectId.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.PatrolContentBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolContentActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import java.lang.reflect.Type

class PatrolContentActP : BaseRxLifePresenter<PatrolContentActC.IView>(), PatrolContentActC.IPresenter {

    private val model = Model
    private var project_id: String? = null
    private var patrol_id: String? = null
    private var title_name = ""
    private var model_id: String? = null

    override fun setIntentData(intent: Intent) {
        project_id = intent.getStringExtra("PROJECT_ID")
        patrol_id = intent.getStringExtra("PATROL_ID")
        model_id = intent.getStringExtra("MODEL_ID")
        // A missing or empty TITLE extra falls back to the diagnostic-check string resource, which
        // needs SessionManager.Config.context to be set already or the `!!` throws.
        title_name =
            if (intent.getStringExtra("TITLE") != null && intent.getStringExtra("TITLE") != "") {
                intent.getStringExtra("TITLE")!!
            } else {
                SessionManager.Config.context!!.getString(R.string.string_title_diagnostic_check)
            }
        implement { mvpView.setTitleName(title_name) }
    }

    override fun getProjectId(): String {
        // Throws if setIntentData has not been called or the Intent had no PROJECT_ID.
        return project_id!!
    }

    override fun getAllContent() {
        implement { mvpView.loadingDialog(true) }
        model.get("获取巡检记录模块的诊断内容", ApiManager.GET_PATROLS_CONTENTS + "?patrolId=${patrol_id}&modelId=${model_id}",
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    // The dialog is closed before parsing, so it is also dismissed if parsing then
                    // throws.
                    implement { mvpView.loadingDialog(false) }
                    JsonUtil.initGson()
                    val listType: Type = object : TypeToken<List<PatrolContentBean>>() {}.type
                    val mList =
                        Gson().fromJson<List<PatrolContentBean>>(response.data.toString(), listType)
                    implement { mvpView.showDataList(mList) }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    // The toast shows the message and then the code, for example "timeout 504".
                    StringUtils.show("$retMsg $retCode")
                }
            })
    }
}
