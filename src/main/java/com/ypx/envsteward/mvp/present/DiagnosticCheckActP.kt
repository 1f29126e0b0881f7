/*
 * Loads the check items for one diagnostic content in a project and hands them to the view.
 * setIntentData must run first, since it stores the project and content ids from the launching
 * Intent and sets the title. getCheckData builds its query from those ids and shows a loading
 * dialog that it closes on both success and failure.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.DiagnosticCheckBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.DiagnosticCheckActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import java.lang.reflect.Type

class DiagnosticCheckActP : BaseRxLifePresenter<DiagnosticCheckActC.IView>(), DiagnosticCheckActC.IPresenter {
    private val model = Model
    private var project_id: String? = null
    private var content_id: String? = null
    private var title_name: String = ""

    override fun setIntentData(intent: Intent) {
        project_id = intent.getStringExtra("PROJECT_ID")
        content_id = intent.getStringExtra("CONTENT_ID")
        // The TITLE extra is used only when it is present and non-empty; otherwise the title comes
        // from the string resource.
        title_name = if (intent.getStringExtra("TITLE") != null && intent.getStringExtra("TITLE") != "") {
            intent.getStringExtra("TITLE")!!
        } else {
            SessionManager.Config.context!!.getString(R.string.string_title_diagnostic_check)
        }
        implement { mvpView.setTitleName(title_name) }
    }

    /**
     * Requires setIntentData to have stored a non-null PROJECT_ID, since the !! throws otherwise.
     */
    override fun getProjectId(): String {
        return project_id!!
    }

    override fun getCheckData() {
        implement { mvpView.loadingDialog(true) }
        model.get(
            "诊断内容的检查条目列表",
            ApiManager.GET_DiagnosticCheck + "?contentId=" + content_id + "&projectId=" + project_id,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    JsonUtil.initGson()
                    val type: Type = object : TypeToken<MutableList<DiagnosticCheckBean>>() {}.type
                    // The response data is turned back into JSON text and parsed as a list of
                    // DiagnosticCheckBean.
                    val data = Gson().fromJson<MutableList<DiagnosticCheckBean>>(response.data.toString(), type)
                    implement { mvpView.showCheckData(data) }
                }

                // Failure only closes the dialog and shows the message with its code, and the view
                // gets no data call.
                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(retMsg + " " + retCode)
                }

            }
        )

    }

}
