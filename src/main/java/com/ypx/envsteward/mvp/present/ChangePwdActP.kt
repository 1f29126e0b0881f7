/*
 * Validates the password-change form and posts the old and new passwords, with the logged-in
 * user's loginid, through Model as form-data. The view shows a loading dialog during the request
 * and receives changeSucceed on success.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.request.PostChangePwdBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.ChangePwdActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.app.StringUtils

import okhttp3.Call

class ChangePwdActP : ChangePwdActC.IPresenter, BaseRxLifePresenter<ChangePwdActC.IView>() {

    private val model = Model

    /**
     * Checks run in order and each empty field stops with its own prompt. After that, a
     * confirm_pwd that differs from new_pwd also stops, so a request is sent only when all three
     * fields are filled and match.
     */
    override fun change(old_pwd: String, new_pwd: String, confirm_pwd: String) {
        if (old_pwd == "") {
            StringUtils.show("请输入原密码")
            return
        }
        if (new_pwd == "") {
            StringUtils.show("请输入新密码")
            return
        }
        if (confirm_pwd == "") {
            StringUtils.show("请确认密码")
            return
        }
        if (confirm_pwd != new_pwd) {
            StringUtils.show("两次输入密码不一致")
            return
        }
        implement { mvpView.loadingDialog(true) }
        // Throws NullPointerException if there is no session or user, and this happens after the
        // loading dialog has already been shown.
        model.post("form-data", "修改密码", ApiManager.POST_USERS_MODIFY, PostChangePwdBean("${(SessionManager.getDefault()?.user
                ?: throw NullPointerException()).loginid
        }", old_pwd, new_pwd).toJson(), object : ICallBack {
            // Unlike the failure path, success shows no server message.
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                implement { mvpView.changeSucceed() }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show(retMsg + retCode)
            }
        })
    }
}
