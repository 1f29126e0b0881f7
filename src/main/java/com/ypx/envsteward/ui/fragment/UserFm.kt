/*
 * Shows the signed-in user's name or a login prompt, and sends taps on each row to password
 * change, the about page, the update check, feedback or logout. Login state is read from
 * SessionManager each time it is needed. The name label also follows LoginSucceed events on
 * EventBus: the fragment registers in initData and unregisters in onDestroy. The update check goes
 * through the presenter, which calls back showVersion, and that opens UpAppDialog only when the
 * server version is higher than the installed one.
 */
package com.ypx.envsteward.ui.fragment

import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.MyAppLication
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bus.LoginSucceed
import com.ypx.envsteward.data.response.AppVersionBean
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.dialog.UpAppDialog
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.UserFmC
import com.ypx.envsteward.mvp.present.UserFmP
import com.ypx.envsteward.ui.activity.ChangePwdAct
import com.ypx.envsteward.ui.activity.LoginAct
import com.ypx.envsteward.ui.activity.MainActivity
import com.ypx.envsteward.ui.activity.OpinionAct
import com.ypx.envsteward.ui.activity.WebAct
import com.ypx.envsteward.util.app.StringUtils

import kotlinx.android.synthetic.main.fm_bottom_user.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class UserFm : BaseMvpFragment<UserFmC.IPresenter>(), UserFmC.IView {

    companion object {
        /**
         * Stores the title under the "TITLE" argument key; nothing in this class reads it back.
         */
        fun getInstance(title_name: String): UserFm {
            val mUserFm = UserFm();
            val bundle = Bundle();
            bundle.putString("TITLE", title_name);
            mUserFm.arguments = bundle;
            return mUserFm;
        }
    }

    override fun registerPresenter() =UserFmP::class.java

    override fun getLayoutId(): Int {
        return R.layout.fm_bottom_user
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Lets ImmersionBar fit rl_test to the status bar height so the header is not drawn
        // beneath it.
        ImmersionBar.setTitleBar(getActivity(), rl_test)
    }

    override fun initData() {
        super.initData()
        // EventBus throws if the same object is registered twice, so this must stay paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun login(event: LoginSucceed) {
        Timber.e(toString() + " EventBus登录变化监听=" + event.type)

        when (event.type) {
            true -> this.tv_fbu_name.text = SessionManager.getDefault()!!.user!!.name
            false -> this.tv_fbu_name.text = "登录"
        }
    }

    override fun initView() {

        this.tv_fbu_name.setOnClickListener {
            if (!SessionManager.getDefault()!!.isLogin()) {
                // The hosting activity is finished before LoginAct starts, so leaving the login
                // screen does not return to this one.
                activity!!.finish()
                startActivity(Intent(activity, LoginAct::class.java))
            }
        }
        if (SessionManager.getDefault()!!.isLogin()) Timber.e("用户信息为=" + Gson().toJson(SessionManager.getDefault()!!.user)) ;
        // Sets the label from the session as it is now instead of waiting for a LoginSucceed
        // event.
        if (SessionManager.getDefault()!!.isLogin())
            this.tv_fbu_name.text =SessionManager.getDefault()!!.user!!.name
        else this.tv_fbu_name.text = "登录"

        this.tv_fbu_signin.setOnClickListener {
            StringUtils.show("签到")
        }

        //修改密码
        this.ll_fbu_change_pwd.setOnClickListener {
            if (SessionManager.getDefault()!!.isLogin())
                startActivity(Intent(activity, ChangePwdAct::class.java))
            else StringUtils.show("请先登录")
        }

        //关于我们
        this.ll_fbu_about_us.setOnClickListener {
            WebAct.startWebActivity(context!!, ApiManager.aboutUs(), "关于我们")
        }

        //检测更新
        this.ll_fbu_check_upversion.setOnClickListener {
            presenter.getUpApk()
        }

        //用户反馈
        this.ll_fbu_response.setOnClickListener {
            startActivity(Intent(activity, OpinionAct::class.java))

        }
        //退出登录
        this.ll_fbu_exit.setOnClickListener {
            // Only a logged-in user sees the confirm dialog. Its exit() clears the session, resets
            // the label, then posts LoginSucceed(false), which this fragment's own login() also
            // receives.
            if (SessionManager.getDefault()!!.isLogin()) {
                DialogUtils.exitLoginDialog(activity!!, object : DialogUtils.Exit {
                    override fun exit() {
                        SessionManager.getDefault()!!.clear()
                        tv_fbu_name.text = "登录"
                        EventBus.getDefault().post(LoginSucceed(false))
                    }
                }).show()
            } else {
                StringUtils.show("请先登录")
            }
        }

    }


    override fun showVersion(version: AppVersionBean) {
        // The server version is a string parsed as an Int. With versionCode 11, "12" opens the
        // dialog and "11" shows the up-to-date message. A null version fails on !!, and a
        // non-numeric one throws NumberFormatException.
        if (version.version!!.toInt() > MyAppLication.getInstance().versionCode) {
            showUpDailog(version)
        } else {
            StringUtils.show("当前版本为最新版本：" + MyAppLication.getInstance().versionName)
        }

    }

    /**
     * 一般的
     * 更新
     *
     * @param mAppUpVersionBean
     */
    private fun showUpDailog(mAppUpVersionBean: AppVersionBean) {
        val mUpAppDialog = UpAppDialog()
        val bundle = Bundle()
        // The dialog gets the bean as a Parcelable under MainActivity.UPLOADBEAN and is shown
        // through the activity's framework FragmentManager with the tag "UpAppDialog".
        bundle.putParcelable(MainActivity.UPLOADBEAN, mAppUpVersionBean)
        mUpAppDialog.setArguments(bundle)
        mUpAppDialog.show(activity!!.getFragmentManager(),
                "UpAppDialog")
    }
}
