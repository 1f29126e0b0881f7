/*
 * Presenter for an activity that takes a project id, a patrol id and a title from the launching
 * Intent, pushes the title to the view, and on request fetches the modules chosen for that patrol
 * record and hands them to the view as a list. setIntentData must run first: getProjectId
 * force-unwraps project_id, and getAllModel concatenates patrol_id into the query, so an unset id
 * is sent as the text null.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.PatrolModelBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolModelActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import java.lang.reflect.Type

/**
 * @description：巡检模块
 */
class PatrolModelActP : BaseRxLifePresenter<PatrolModelActC.IView>(), PatrolModelActC.IPresenter {

    private var project_id: String? = null
    private var patrol_id: String? = null
    override fun setIntentData(intent: Intent) {
        project_id = intent.getStringExtra("PROJECT_ID")
        patrol_id = intent.getStringExtra("PATROL_ID")
        // A missing or empty TITLE extra falls back to the diagnostic-check string resource. That
        // fallback throws if SessionManager.Config.context is null.
        title_name = if (intent.getStringExtra("TITLE") != null && intent.getStringExtra("TITLE") != "") intent.getStringExtra("TITLE")!! else SessionManager.Config.context!!.getString(R.string.string_title_diagnostic_check)
        implement { mvpView.setTitleName(title_name) }

    }

    override fun getProjectId(): String {
        // Throws NullPointerException if setIntentData has not run or the PROJECT_ID extra was
        // absent.
        return project_id!!
    }

    private val model = Model

    override fun getAllModel() {
        // The dialog shown here is dismissed in both onResponse and onFailure, so every request
        // path closes it.
        implement { mvpView.loadingDialog(true) }
        model.get("获取巡检记录选择的模块", ApiManager.GET_PATROLS_MODELS + "?patrolId=" + patrol_id,
                object : ICallBack {
                    override fun onResponse(call: Call?, response: BaseReponseBean) {
                        implement { mvpView.loadingDialog(false) }
                        JsonUtil.initGson()
                        // The anonymous TypeToken keeps the generic element type so Gson builds
                        // PatrolModelBean objects rather than untyped maps.
                        val listType: Type = object : TypeToken<List<PatrolModelBean?>?>() {}.type
                        // Parsing depends on response.data's toString producing JSON text for an
                        // array.
                        val list: MutableList<PatrolModelBean> = Gson().fromJson(response.data.toString(), listType)
                        implement { mvpView.showDataList(list) }

                    }

                    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                        implement { mvpView.loadingDialog(false) }
                        // Message and code are joined with a space, and the view is not given a
                        // list.
                        StringUtils.show("$retMsg $retCode")

                    }
                })
    }

    private var title_name = ""

}
