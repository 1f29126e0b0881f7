/*
 * Login screen. It sends the trimmed user name and password to the presenter, which calls back
 * loadingDialog and, on success, loginSuccess. A local flag toggles the password field between
 * masked and plain text and swaps the eye icon to match. Every edit to the password runs showEye,
 * which shows either the eye toggle or a hint area that points the user to an administrator.
 * loginSuccess opens MainActivity, posts a LoginSucceed event on the default EventBus and closes
 * this screen.
 */
package com.ypx.envsteward.ui.activity

import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ypx.envsteward.MyAppLication
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bus.LoginSucceed
import com.ypx.envsteward.mvp.contract.LoginActC
import com.ypx.envsteward.mvp.present.LoginActP
import com.ypx.envsteward.util.app.StringUtils
import org.greenrobot.eventbus.EventBus

class LoginAct : BaseMvpActivity<LoginActC.IPresenter>(), LoginActC.IView {

    override fun registerPresenter(): Class<LoginActP> {
        return LoginActP::class.java
    }

    override fun initView() {

        /**
         * logo
         */
        findViewById<ImageView>(R.id.img_al_logo).setImageResource(R.drawable.img_icon_home_logo)

        /**
         * 登录
         */
        findViewById<TextView>(R.id.tv_al_login).setOnClickListener {
            // Both values are trimmed, so a name typed as " admin " is sent as "admin"; no empty
            // check is made here.
            presenter.login(
                findViewById<EditText>(R.id.edt_al_login_name).text.toString().trim(),
                findViewById<EditText>(R.id.edt_al_login_pwd).text.toString().trim()
            )
        }

        /**
         * 版本号
         */
        findViewById<TextView>(R.id.tv_version_code).text =
            getString(R.string.string_symbol_version_code,MyAppLication.instance.getVersionName())

        /**
         * 密码输入框的点击眼睛变色
         */
        var isHidden = true
        // isHidden is captured by this listener and starts true, so the first tap shows the
        // password as plain text.
        findViewById<RelativeLayout>(R.id.rl_al_swich_visible).setOnClickListener {
            if (isHidden) {
                // HideReturnsTransformationMethod shows the characters unmasked.
                findViewById<EditText>(R.id.edt_al_login_pwd).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.img_al_swich_visible).setImageResource(R.drawable.img_icon_show)
            } else {
                findViewById<EditText>(R.id.edt_al_login_pwd).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.img_al_swich_visible).setImageResource(R.drawable.img_icon_gone)
            }
            // The flag flips after the swap, so the next tap reverses it.
            isHidden = !isHidden
            findViewById<EditText>(R.id.edt_al_login_pwd).postInvalidate()
            //切换后将EditText光标置于末尾
            val charSequence: CharSequence =
                findViewById<EditText>(R.id.edt_al_login_pwd).text
            // Changing the transformation method can move the cursor. Because EditText text is
            // normally an Editable, which is Spannable, the selection is set to text.length to put
            // the cursor after the last character.
            if (charSequence is Spannable) {
                val spanText = charSequence
                Selection.setSelection(spanText, charSequence.length)
            }
        }

        findViewById<EditText>(R.id.edt_al_login_pwd).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                // Runs on every change, so the eye toggle and the hint area follow the field's
                // contents as the user types.
                showEye()
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        /**
         * 密码为空时点击提示联系管理员
         */
        findViewById<RelativeLayout>(R.id.rl_al_pwd_visible).setOnClickListener {
            // The message asks the user to consult the administrator.
            StringUtils.show("请询问管理员")
        }

        /**
         * 用户协议
         */
        findViewById<TextView>(R.id.tv_user_info).setOnClickListener {
            // Opens the user agreement page in WebAct, titled as the agreement.
            WebAct.startWebActivity(
                this,
                "https://steward.example/privacy.html", "协议"
            )
        }

    }

    fun showEye() {
        val pwd = findViewById<EditText>(R.id.edt_al_login_pwd).text
        // Whitespace-only input counts as empty: "   " trims to "", so the hint area shows and the
        // eye toggle hides. Because showEye only runs on text changes, the layout sets the
        // visibility before the first edit.
        if (TextUtils.isEmpty(pwd.trim())) {
            findViewById<RelativeLayout>(R.id.rl_al_swich_visible).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_al_pwd_visible).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_al_swich_visible).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_al_pwd_visible).visibility = View.GONE
        }
    }

    /**
     * 登录成功回调
     */
    override fun loginSuccess() {
        // The "login" argument tells MainActivity which path started it.
        MainActivity.startActivity(this, "login")
        //Bus
        EventBus.getDefault().post(LoginSucceed(true))
        finish()
    }

    override fun loadingDialog(isShow: Boolean) {
        if (isShow) showLoad() else cancelLoad()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_login
    }

}
