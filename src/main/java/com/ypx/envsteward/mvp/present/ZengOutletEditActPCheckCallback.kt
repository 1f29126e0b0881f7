/*
 * Handles the server's reply to the edit screen's check request for ZengOutletEditActP. Either way
 * the loading dialog is hidden first; success marks addFlag, shows the server message and reloads
 * the outlet data.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class ZengOutletEditActPCheckCallback (private val presenter: ZengOutletEditActP) : ICallBack {
    override fun onResponse(call: Call?, response: BaseReponseBean) {
        presenter.implement {
            presenter.mvpView.loadingDialog(false)
        }
        // addFlag gets the same literal that the upload callback assigns after its reload.
        presenter.addFlag = "刷新"
        StringUtils.show(response.msg)
        presenter.getData()
    }

    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
        presenter.implement {
            presenter.mvpView.loadingDialog(false)
        }
        // Message and code are joined with no separator, so "error" and 500 show as "error500".
        StringUtils.show(retMsg+retCode)
    }
}
