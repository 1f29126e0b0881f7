/*
 * Presenter for the screen that lists the items under one diagnostic content entry of a patrol. It
 * keeps the same load, request and display sequence as the content presenter. setIntentData stores
 * the project, patrol and content ids and a title. getAllList queries by patrol id and content id
 * and hands the parsed PatrolListBean list to the view, so it relies on setIntentData having run
 * first.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.PatrolListBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolListActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import java.lang.reflect.Type

class PatrolListActP : BaseRxLifePresenter<PatrolListActC.IView>(), PatrolListActC.IPresenter {

    private val model = Model
    private var project_id: String? = null
    private var patrol_id: String? = null
    private var content_id: String? = null
    private var title_name = ""

    override fun setIntentData(intent: Intent) {
        project_id = intent.getStringExtra("PROJECT_ID")
        patrol_id = intent.getStringExtra("PATROL_ID")
        content_id = intent.getStringExtra("CONTENT_ID")
        // When TITLE is null or "", the title falls back to the diagnostic-check string resource,
        // read through SessionManager.Config.context, which must already be set.
        title_name =
            if (intent.getStringExtra("TITLE") != null && intent.getStringExtra("TITLE") != "") {
                intent.getStringExtra("TITLE")!!
            } else {
                SessionManager.Config.context!!.getString(R.string.string_title_diagnostic_check)
            }
        implement { mvpView.setTitleName(title_name) }
    }

    override fun getProjectId(): String {
        // Non-null only after setIntentData has read a PROJECT_ID extra; otherwise this throws.
        return project_id!!
    }

    override fun getAllList() {
        implement { mvpView.loadingDialog(true) }
        model.get("获取诊断内容条目",
            ApiManager.GET_PATROLS_ITEMS + "?patrolId=${patrol_id}&contentId=${content_id}", object :
            ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                // The loading dialog is hidden on both the success and failure paths, before any
                // other work.
                implement { mvpView.loadingDialog(false) }
                JsonUtil.initGson()
                val listType: Type = object : TypeToken<List<PatrolListBean>>() {}.type
                val mList =
                    Gson().fromJson<List<PatrolListBean>>(response.data.toString(), listType)
                implement { mvpView.showDataList(mList) }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { mvpView.loadingDialog(false) }
                // Failure is reported only through this toast of message plus code, and the view's
                // list is left unchanged.
                StringUtils.show("$retMsg $retCode")
            }
        })
    }
}
