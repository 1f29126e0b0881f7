/*
 * Shows the splash logo full screen and moves on when the user taps the clickable area. A
 * logged-in session opens MainActivity, otherwise LoginAct opens, and the splash finishes either
 * way.
 */
package com.ypx.envsteward.ui.activity

import android.content.Intent
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.SplashActC
import com.ypx.envsteward.mvp.present.SplashActP
import kotlinx.android.synthetic.main.act_splash.*

/**
 * 启动界面
 */
class SplashAct : BaseMvpActivity<SplashActC.IPresenter>(), SplashActC.IView {
    private var timeCount = 3
    private var continueCount = true

    /**
     * 初始化操作
     * 设置全屏-图标隐藏标题
     * */
    override fun getLayoutId(): Int {
        //下面这句是隐藏状态栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Android requires requestWindowFeature before the content view is set, so it runs here
        // with the fullscreen flag, ahead of returning the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        return R.layout.act_splash
    }

    override fun registerPresenter(): Class<SplashActP> {
        return SplashActP::class.java
    }

    //初始化界面
    override fun initView() {
        super.initView()
        //直接设置点击事件
        rl_as_click_intent.setOnClickListener { toNextActivity() } //点击事件
        img_as_logo.setImageResource(R.drawable.img_icon_home_logo)
        tv_as_logo_name.visibility = View.VISIBLE
    }

    //界面跳转
    private fun toNextActivity() {
        // Cleared before leaving; SessionManager.default must be non-null, because !! throws
        // otherwise.
        continueCount = false
        if (SessionManager.default!!.isLogin()) {
            MainActivity.startActivity(this, "")
        } else {
            startActivity(Intent(this, LoginAct::class.java))
        }
        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here.
        finish()
    }
}
