/*
 * Submits user feedback. submit requires non-empty opinion text, opens the loading dialog and
 * posts the opinion together with the contact, which may be empty. On success the dialog is
 * closed, the server message is shown and the view is told it succeeded. On failure the dialog is
 * closed and the message is shown joined to the code.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.request.PostOpinion
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.OpinionActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class OpinionActP : BaseRxLifePresenter<OpinionActC.IView>(),OpinionActC.IPresenter{
    private var model : Model = Model

    /**
     * 提交
     * */
    override fun submit(opinion: String, contact: String) {
        // Only the exact empty string is rejected; contact is never checked.
        if (opinion == ""){
            StringUtils.show("请输入您想反馈的问题")
            return
        }

        implement { mvpView.loadingDialog(true) }

        model.post("form-data", "意见反馈", ApiManager.POST_APK_PROPOSAL,
            PostOpinion(opinion,contact).toJson(),object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(response.getMsg())
                    implement { mvpView.succeed() }
                }
                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    // No separator is added, so message timeout with code 408 shows as timeout408.
                    StringUtils.show(retMsg + retCode)
                }
            })
    }
}
