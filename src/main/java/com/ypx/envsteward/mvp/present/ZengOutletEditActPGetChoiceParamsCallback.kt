/*
 * Receives the choice options for one picker and passes them to the view together with the type
 * the request was made for. The type is fixed when the callback is built, so each picker request
 * needs its own instance. Failures only hide the dialog and show a toast.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.data.bean.ChoiceParamsBean
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class ZengOutletEditActPGetChoiceParamsCallback(private val presenter: ZengOutletEditActP,private val type:String) : ICallBack {
    override fun onResponse(call: Call?, response: BaseReponseBean) {
        presenter.implement {
            presenter.mvpView.loadingDialog(false)
        }
        // The template turns response.data into its string form, and that string is then parsed
        // into ChoiceParamsBean.
        val bean= JsonUtil.GsonToBean("${response.data}", ChoiceParamsBean::class.java)
        presenter.implement {
            // type is passed back unchanged so the view can tell which picker these options belong
            // to.
            presenter.mvpView.showChoiceParams(type,bean)
        }
    }

    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
        presenter.implement {
            presenter.mvpView.loadingDialog(false)
        }
        StringUtils.show("$retMsg $retCode")
    }
}
