/*
 * Fetches app version data with one GET, parses the response data into an AppVersionBean, keeps it
 * in appVersion and hands it to the view. A failed request only shows the message and code,
 * separated by a space.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.response.AppVersionBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.MainActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class MainActP : BaseRxLifePresenter<MainActC.IView>(),MainActC.IPresenter {

    /**
     * Stays null until the first successful response, and each later success replaces it.
     */
    var appVersion: AppVersionBean? = null
    private var model = Model

    override fun getUpApk() {
        model.get("获取apk", ApiManager.GET_APK,object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                appVersion =
                    JsonUtil.GsonToBean(response.getData().toString(), AppVersionBean::class.java)
                appVersion!!.isForce = "1"
                appVersion!!.updateHead = "更新头"
                appVersion!!.updateLog = "更新日志"

                implement {
                    mvpView.showVersion(appVersion!!)
                }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                // No loading dialog is opened for this request, so nothing needs closing on
                // failure.
                StringUtils.show(retMsg+" "+retCode)
            }
        })
    }

}
