/*
 * Lets the user change the password by passing the three entered values to the presenter. On
 * success the stored session is cleared, a LoginSucceed event is posted and the login screen is
 * opened in place of this one. The presenter drives the progress dialog through loadingDialog.
 */
package com.ypx.envsteward.ui.activity

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ypx.envsteward.MyAppLication
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bus.LoginSucceed
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.ChangePwdActC
import com.ypx.envsteward.mvp.present.ChangePwdActP
import org.greenrobot.eventbus.EventBus

class ChangePwdAct : BaseMvpActivity<ChangePwdActC.IPresenter>(), ChangePwdActC.IView {

    override fun getLayoutId(): Int = R.layout.act_change_pwd

    override fun initView() {
        findViewById<ImageView>(R.id.img_acp_logo).setImageResource(R.drawable.img_icon_home_logo)

        // The old, new and confirmation values are only trimmed here; any comparison or validation
        // is left to the presenter's change.
        findViewById<TextView>(R.id.tv_acp_change_pwd).setOnClickListener {
            val presenter = presenter
            val oldPwd = findViewById<EditText>(R.id.edt_acp_old_pwd)
                .text.toString().trim()
            val newPwd = findViewById<EditText>(R.id.edt_acp_new_pwd)
                .text.toString().trim()
            val confirmPwd = findViewById<EditText>(R.id.edt_acp_confirm_pwd)
                .text.toString().trim()
            presenter.change(oldPwd, newPwd, confirmPwd)
        }
        // Fills the version label from the application's versionName through a formatted string
        // resource.
        findViewById<TextView>(R.id.tv_version_code).text = getString(R.string.string_symbol_version_code,
            MyAppLication.getInstance().versionName)
    }

    override fun registerPresenter(): Class<out ChangePwdActC.IPresenter> = ChangePwdActP::class.java

    override fun changeSucceed() {
        // Drop the session and return to the login screen after the password change
        SessionManager.getDefault()!!.clear()
        // The session is cleared before the event is posted, so subscribers reacting to
        // LoginSucceed(false) already see no stored session.
        val instance = EventBus.getDefault()
        instance.post(LoginSucceed(false))
        val intent = Intent(this, LoginAct::class.java)
        startActivity(intent)
        // Finishing removes this screen, so pressing back from the login screen does not return to
        // it.
        finish()
    }

    override fun loadingDialog(isShow: Boolean) {
        if (isShow) showLoad() else cancelLoad()
    }
}
