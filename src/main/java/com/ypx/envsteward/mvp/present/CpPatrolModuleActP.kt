/*
 * Presenter for the patrol-check module screen. setIntentData reads the company id, check record
 * id and title from the launching Intent, and must run first, since the getters force-unwrap those
 * ids and both requests build their URL from the record id. Each request shows the loading dialog,
 * fetches the record's modules, sorts them and passes them to the view with the caller's type. On
 * failure it hides the dialog and shows the message and code.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.CpPatrolModuleBean1
import com.ypx.envsteward.data.bean.CpPatrolModuleBean2
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.CpPatrolModuleActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

/**
 * 到场检查的检查模块界面
 */
class CpPatrolModuleActP : BaseRxLifePresenter<CpPatrolModuleActC.IView>(), CpPatrolModuleActC.IPresenter {
    private val model = Model
    private var pwxkzCompanyId: String? = null
    private var patrolCheckRecordId: String? = null
    private var title_name = ""

    override fun setIntentData(intent: Intent) {
        //接受上一个页面选择的企业详情
        pwxkzCompanyId = intent.getStringExtra("pwxkzCompanyId")
        patrolCheckRecordId = intent.getStringExtra("patrolCheckRecordId")
        // The TITLE extra is used only when it is non-null and non-empty; otherwise the
        // diagnostic-check string resource is used, which needs SessionManager.Config.context to
        // be set.
        title_name = if (intent.getStringExtra("TITLE") != null && intent.getStringExtra("TITLE") != "") {
            intent.getStringExtra("TITLE")!!
        } else {
            SessionManager.Config.context!!.getString(R.string.string_title_diagnostic_check)
        }
        implement { mvpView.setTitleName(title_name) }
    }

    override fun getCompanyId(): String {
        // Throws NullPointerException if setIntentData has not run or the Intent had no such
        // extra.
        return pwxkzCompanyId!!
    }

    override fun getPatrolCheckRecordId(): String {
        return patrolCheckRecordId!!
    }

    override fun getTitleName(): String {
        return title_name
    }

    override fun getAllModel(type: String) {
        implement { mvpView.loadingDialog(true) }
        model.get("获取企业巡检所有的模块", ApiManager.GET_PWXKZ_PATROLS_DETAIL + "/" + patrolCheckRecordId, object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                // Serializes the loosely typed response.data back to JSON and parses it as
                // CpPatrolModuleBean1.
                val old_bean = JsonUtil.GsonToBean(Gson().toJson(response.data), CpPatrolModuleBean1::class.java)
                val list = old_bean.models
                // Sorts by CpPatrolModuleBean2's natural ordering.
                list.sort()
                val bean = CpPatrolModuleBean2()
                bean.name = SessionManager.Config.context!!.getString(R.string.string_cp_patrol_summary)
                // The summary entry is added after sorting so it stays last; only its name is set.
                list.add(bean)
                implement { mvpView.showDataList(list, type) }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { mvpView.loadingDialog(false) }
                // Shows the message followed by the code, e.g. "timeout 500".
                StringUtils.show(retMsg + " " + retCode)
            }
        })
    }

    override fun getProblemModel(type: String) {
        implement { mvpView.loadingDialog(true) }
        model.get("获取企业遗留问题模块", ApiManager.POST_PWXKZ_PATROLS + "/" + patrolCheckRecordId, object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                val old_bean = JsonUtil.GsonToBean(Gson().toJson(response.data), CpPatrolModuleBean1::class.java)
                var list = old_bean.models
                list.sort()
                // Keeps only modules whose no parses to a positive integer: "3" is kept and "0" is
                // dropped. A null or non-numeric no throws here.
                list = list.filter { patrolModel -> patrolModel.no!!.toInt() > 0 }.toMutableList()
                implement { mvpView.showDataList(list, type) }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show(retMsg + " " + retCode)
            }
        })
    }
}
