/*
 * Presenter that loads the list of project base-data diagnostic items and passes it to its view.
 * The caller stores a project id with setProjectId, and getProjectId throws if that was never
 * done. getPjDataData shows the loading dialog and fetches the list. On success it hides the
 * dialog, parses the response data as a list of DataBean and shows it. On failure it hides the
 * dialog and shows the error message with its code.
 */
package com.ypx.envsteward.mvp.present

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.DataBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.PjDataFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class PjDataFmP : BaseRxLifePresenter<PjDataFmC.IView>(),
    PjDataFmC.IPresenter {
    private var project_id: String? = null
    private val model = Model

    override fun setProjectId(id: String) {
        this.project_id = id
    }

    override fun getProjectId(): String {
        return project_id!!
    }

    override fun getPjDataData() {
        implement { mvpView.loadingDialog(true)}
        model.get("项目基础资料诊断内容列表", ApiManager.GET_PROJECT_DATA,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false)}
                    JsonUtil.initGson()
                    val type = object : TypeToken<List<DataBean>>() {}.type
                    // The type token keeps the element type, so Gson builds DataBean objects
                    // rather than generic maps from the response's data string.
                    val dataList = Gson().fromJson<List<DataBean>>(
                        response.data.toString(),
                        type
                    )
                    implement {
                        mvpView.showData(dataList)
                    }
                }

                override fun onFailure(
                    call: Call,
                    e: Exception?,
                    retCode: Int,
                    retMsg: String?
                ) {
                    implement { mvpView.loadingDialog(false)}
                    StringUtils.show(retMsg + " " + retCode)
                }
            })
    }
}
