/*
 * Fetches the project's basic diagnostic content list through the shared Model, keeps a loading
 * dialog up while the request runs, then parses the response data into InfoBean items and passes
 * them to the view. On failure it closes the dialog and shows the error message with its code.
 */
package com.ypx.envsteward.mvp.present

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.InfoBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.PjInfoFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class PjInfoFmP : BaseRxLifePresenter<PjInfoFmC.IView>(), PjInfoFmC.IPresenter {
    override fun setProjectId(id: String) { project_id = id }

    /**
     * Throws a NullPointerException if setProjectId has not been called first.
     */
    override fun getProjectId() = project_id!!

    private var project_id :String ?= null
    private val model = Model
    override fun getPjInfoData() {
        implement { mvpView.loadingDialog(true) }
        model.get("项目基本信息诊断内容列表", ApiManager.GET_PROJECT_INFO, object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                // The dialog closes before parsing, so it is already hidden even if parsing
                // throws.
                implement { mvpView.loadingDialog(false) }
                JsonUtil.initGson()
                // The TypeToken keeps the list's element type, which Gson needs to build InfoBean
                // items rather than plain maps.
                var type = object : TypeToken<MutableList<InfoBean>>() {}.type
                val list =
                    Gson().fromJson<MutableList<InfoBean>>(response.data.toString(), type)
                implement {
                    mvpView.showInfo(list)
                }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { mvpView.loadingDialog(false) }
                // For example, retMsg "error" and retCode 404 show "error 404"; a null retMsg
                // prints as "null".
                StringUtils.show("${retMsg} ${retCode}")
            }
        })
    }
}
