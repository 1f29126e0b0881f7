/*
 * Fetches app version data for the UserFmC view. getUpApk asks the shared Model for
 * ApiManager.GET_APK, and the callback maps the response data onto an AppVersionBean kept in
 * appVersion. On success the bean goes to the view's showVersion inside implement. On failure only
 * a message built from retMsg and retCode is shown, and the view is not called.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.response.AppVersionBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.UserFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class UserFmP : BaseRxLifePresenter<UserFmC.IView>(), UserFmC.IPresenter {
    private val model = Model
    /**
     * Stays null until the first response arrives and is replaced on each later one.
     */
    var appVersion: AppVersionBean ?= null


    override fun getUpApk() {
        model.get("获取apk",
            ApiManager.GET_APK,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    // The data field is turned into a string first so JsonUtil can map it onto
                    // AppVersionBean.
                    appVersion = JsonUtil.GsonToBean(
                        response.data.toString(),
                        AppVersionBean::class.java
                    )


                    appVersion!!.isForce = "1"
                    appVersion!!.updateHead = "更新头"
                    appVersion!!.updateLog = "更新日志"

                    implement {
                        mvpView.showVersion(appVersion!!)
                    }

                }

                override fun onFailure(
                    call: Call,
                    e: Exception?,
                    retCode: Int,
                    retMsg: String?
                ) {
                    // For example, retMsg "timeout" with retCode 500 shows "timeout 500", and a
                    // null retMsg shows "null 500".
                    StringUtils.show(retMsg+" "+retCode)
                }
            })
    }


}
