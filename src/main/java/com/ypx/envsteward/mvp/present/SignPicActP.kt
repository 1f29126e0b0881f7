/*
 * Uploads a patrol signature image. The patrol id and signature type come from the launching
 * Intent, and upSign posts them with the file path through FileModel. The view shows a loading
 * dialog while the post runs. It is told upSucceed only when a response arrives, not on failure.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.request.PostSignBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.SignPicActC
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import java.io.File

class SignPicActP : BaseRxLifePresenter<SignPicActC.IView>(), SignPicActC.IPresenter {

    var fileModel = FileModel
    private var sign_type: String? = null
    private var patrol_id: String? = null

    override fun setIntentData(intent: Intent) {
        sign_type = intent.getStringExtra("SIGN_TYPE")
        patrol_id = intent.getStringExtra("PATROL_ID")
    }

    override fun getSignType(): String {
        // This asserts non-null, so the SIGN_TYPE extra must have been read by setIntentData
        // first.
        return sign_type!!
    }

    override fun getSignUrl(): String {
        // This uses the same endpoint as the upload, with query parameters; for example, patrol id
        // 12 and type 1 give "?patrolId=12&type=1" appended.
        return  ApiManager.GET_POST_PATROLS_SIGNS + "?patrolId=$patrol_id&type=$sign_type"
    }

    override fun upSign(file: File) {
        val bean = PostSignBean()
        bean.patrolId = patrol_id
        bean.type = sign_type
        // The bean carries the file's path string, not its contents.
        bean.picFile = file.path

        implement { getMvpView().loadingDialog(true) }
        fileModel.post("上传签名", ApiManager.GET_POST_PATROLS_SIGNS, bean.toJson(), object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { getMvpView().loadingDialog(false) }
                // The dialog is hidden before the view is told the upload succeeded.
                implement { getMvpView().upSucceed()}
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { getMvpView().loadingDialog(false) }
                // The message and code are joined with no separator; for example, "failed" and 400
                // give "failed400".
                StringUtils.show(retMsg + retCode)
            }
        })
    }
}
