/*
 * Base screen for MVP activities. onCreate sets the layout, reports app start to the push agent,
 * then calls the overridable hooks init, initImmersionBar, initData and initView in that order,
 * and registers the activity with AppManager before initData. Back presses go first to a visible
 * fragment that handles them. A shared loading dialog cancels itself after 60 seconds through
 * baseHandler. Font scale is held at the default value. onDestroy clears the timeout and dismisses
 * the dialog before it unregisters from EventBus and AppManager.
 */
package com.ypx.envsteward.base

import android.app.AlertDialog
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.gyf.immersionbar.ImmersionBar
import com.umeng.message.PushAgent
import com.ypx.envsteward.AppManager
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.listen.FragmentOnBackListener
import com.ypx.envsteward.manager.SessionManager

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.view.MvpFragmentActivity

import org.greenrobot.eventbus.EventBus

abstract class BaseMvpFragmentActivity<P : IPresenterContract?> : MvpFragmentActivity<P>() {
    var loadDialog: AlertDialog? = null
    private val LOADING_OVER_TIME = 101
    protected abstract val layoutId: Int
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 请确保最先初始化此方法
        setContentView(layoutId)
        PushAgent.getInstance(SessionManager.Config.context).onAppStart()
        // 初始化事件，在initData之前
        init(savedInstanceState)
        initImmersionBar()
        AppManager.getInstance().addActivity(this)
        initData()
        initView()
    }



    protected open fun init(savedInstanceState: Bundle?) {
        // 初始化事件
    }

    protected open fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    protected open fun initData() {
        // 初始化数据
    }

    protected open fun initView() {
        // 初始化视图
    }

    override fun onDestroy() {
        baseHandler.removeMessages(LOADING_OVER_TIME)
        loadDialog?.dismiss()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AppManager.getInstance().removeActivity(this)
    }

    /**
     * 拦截返回事件
     */
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        // The loop stops at the first visible fragment whose onBackPressed returns true. If no
        // fragment does, or there are no fragments at all, onBack runs the normal back handling.
        if (fragments.size != 0) {
            for (fragment in fragments) {
                if (fragment is FragmentOnBackListener &&
                        fragment.isVisible &&
                        (fragment as FragmentOnBackListener).onBackPressed()) {
                    return
                }
            }
        }
        onBack()
    }

    /**
     * onBackPressed
     */
    protected open fun onBack() {
        super.onBackPressed()
    }

    /**
     * 屏幕字体大小不受系统影响
     *
     * @return Resources
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        // A user font scale such as 1.3 is reset to 1.0 on each resources lookup, so sp text sizes
        // render as they do under default settings.
        if (res.configuration.fontScale != 1f) { //非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults() //设置默认
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    //显示加载中
    fun showLoad() {
        if (loadDialog == null) {
            loadDialog = DialogUtils.getLoadingDialog(this)
        }
        loadDialog!!.show()
        // The dialog cancels itself after 60 * 1000 = 60000 ms even if cancelLoad is never called.
        // Each showLoad replaces the pending timeout message.
        baseHandler.removeMessages(LOADING_OVER_TIME)
        baseHandler.sendEmptyMessageDelayed(LOADING_OVER_TIME, 60 * 1000.toLong())
    }

    //取消显示
    fun cancelLoad() {
        if (loadDialog != null) {
            // The cancel is skipped while the activity is finishing, so a late timeout message
            // does not touch the dialog of a closing window.
            if (loadDialog!!.isShowing && !isFinishing) {
                loadDialog!!.cancel()
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * normally the main thread, so the timeout runs cancelLoad on the UI thread.
     */
    var baseHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg!!.what == LOADING_OVER_TIME) {
                cancelLoad()
            }
        }
    }
}
