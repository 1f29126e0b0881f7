/*
 * Presents the screen for adding a self-defined inspection entry. setIntentData copies three ids
 * from the launching Intent. addSelfDefined checks the name and value, bundles them with those ids
 * into a PostAddSelfDefinedBean and posts its JSON through Model as form-data. The success and
 * failure callbacks both close the loading dialog through the view.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent

import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.request.PostAddSelfDefinedBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.AddSelfDefinedActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.app.StringUtils

import okhttp3.Call

class AddSelfDefinedActP : AddSelfDefinedActC.IPresenter, BaseRxLifePresenter<AddSelfDefinedActC.IView>() {

    private val model = Model

    /**
     * Each id stays null until setIntentData runs, and it is also null if its extra is absent.
     * Null ids go into the request bean as they are.
     */
    private var pwxkzCompanyId: String? = null
    private var patrolCheckRecordId: String? = null
    private var modelId: String? = null
    override fun setIntentData(intent: Intent) {
        pwxkzCompanyId = intent.getStringExtra("pwxkzCompanyId")
        patrolCheckRecordId = intent.getStringExtra("patrolCheckRecordId")
        modelId = intent.getStringExtra("modelId")
    }

    /**
     * Checks name first, then value. An empty field shows a prompt and returns before any dialog
     * is shown or request is sent.
     */
    override fun addSelfDefined(name: String, value: String) {
        if (name == "") {
            StringUtils.show("请输入监察项目")
            return
        }
        if (value == "") {
            StringUtils.show("请输入监察要求")
            return
        }
        val selfDefinedBean = PostAddSelfDefinedBean()
        selfDefinedBean.pwxkzCompanyId = pwxkzCompanyId
        selfDefinedBean.patrolCheckRecordId = patrolCheckRecordId
        selfDefinedBean.modelId = modelId
        selfDefinedBean.name = name
        selfDefinedBean.value = value
        implement { mvpView.loadingDialog(true) }
        model.post("form-data", "许可证监管 增加条目", ApiManager.POST_PWXKZ_ADD_ITEMS, selfDefinedBean.toJson(), object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show(response.msg)
                // On success the server's msg is shown first, and then the view is told the entry
                // was added.
                implement { mvpView.addSucceed() }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { mvpView.loadingDialog(false) }
                // The failure text is retMsg followed directly by retCode with no separator; for
                // example, a code of 500 is appended straight to the message.
                StringUtils.show(retMsg + retCode)
            }
        })
    }
}
