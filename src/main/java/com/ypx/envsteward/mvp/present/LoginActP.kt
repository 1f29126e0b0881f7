/*
 * Runs a two-request sign-in. login checks that both fields are non-empty, opens the loading
 * dialog and posts the credentials with the device token. Only on success does it call getToken
 * with the same name and password. getToken posts them again, stores the returned token in the
 * SessionManager default instance, decodes the token's second dot-separated segment into a
 * SessionUserInfo, stores that user and tells the view login succeeded. The loading dialog stays
 * open across both requests and is closed by whichever callback ends the flow.
 */
package com.ypx.envsteward.mvp.present

import android.util.Base64
import com.google.gson.Gson
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.SessionToken
import com.ypx.envsteward.data.SessionUserInfo
import com.ypx.envsteward.data.request.PostLoginBean
import com.ypx.envsteward.data.request.PostLoginTokenBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.MyManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.LoginActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class LoginActP : BaseRxLifePresenter<LoginActC.IView>(),LoginActC.IPresenter{
    private var model = Model

    override fun login(name : String, password : String) {
        // Only the exact empty string is rejected, so a name made of one space passes and is sent.
        if (name == ""){
            StringUtils.show("请输入用户名称")
            return
        }
        if (password == ""){
            StringUtils.show("请输入用户密码")
            return
        }
        implement { mvpView.loadingDialog(true) }

        model.post("form-data", "用户登录", ApiManager.POST_LOGIN,
            PostLoginBean(name,password, MyManager.getDeviceToken()).toJson(),object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    // The dialog is not closed here; getToken closes it when its own request
                    // finishes.
                    getToken(name,password)
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    // Message and code are joined with no separator, so a null message with code
                    // 500 shows as null500.
                    StringUtils.show(retMsg+retCode)
                }
            })
    }

    /**
     * 获取登录token
     * */
    internal fun getToken(name : String, password : String){
        model .post("form-data", "登录界面获取token", ApiManager.POST_GET_TOKEN,
            PostLoginTokenBean(name,password).toJson(),object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    // The response data is turned back into a string and parsed as a SessionToken,
                    // which is stored before the user is decoded from it.
                    val sessionToken = JsonUtil.GsonToBean(response.getData().toString(), SessionToken::class.java)
                    SessionManager.getDefault()!!.setToken(sessionToken)

                    // 登录后的用户数据进行Base64解密
                    val split = sessionToken.getToken()!!.split(".")
                    // Maps the URL-safe Base64 alphabet to the standard one so Base64.DEFAULT can
                    // read it, e.g. a-b_c becomes a+b/c.
                    val encoded = split[1].replace("-","+").replace("_","/")

                    val user = Gson().fromJson(base64Decode(encoded), SessionUserInfo::class.java)
                    user.setPassword(password)
                    SessionManager.getDefault()!!.setUser(user)

                    implement { mvpView.loginSuccess() }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    // The dialog is closed and the message is shown with its code.
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(retMsg+retCode)
                }
            })
    }

    /**
     * base64 解密
     * */
    internal fun base64Decode(content: String): String {
        val decoded = Base64.decode(content, Base64.DEFAULT)
        try {
            val charsetName = Charset.forName("UTF-8")
            // The decoded bytes are read as UTF-8 to give the JSON text that Gson parses into
            // SessionUserInfo.
            return String(decoded, charsetName)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // Reached only when the catch runs, and callers then get an empty string.
        return ""
    }
}
