/*
 * Base activity whose onCreate sets the layout, reports app start to the push agent, applies the
 * status bar and registers with AppManager, then calls init, initView and initData in that order.
 * It also keeps one loading dialog that a handler cancels after 60 seconds, holds the font scale
 * at the default, and on destroy clears pending messages, dismisses the dialog and unregisters
 * from AppManager.
 */
package com.ypx.envsteward.base.baseAct

import android.app.AlertDialog
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.annotation.LayoutRes
import com.gyf.immersionbar.ImmersionBar
import com.umeng.message.PushAgent
import com.ypx.envsteward.AppManager
import com.ypx.envsteward.R
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.manager.SessionManager
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.view.MvpActivity

/**
 * description: BaseMvpActivity
 */
abstract class BaseMvpActivity<P : IPresenterContract> : MvpActivity<P>() {

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected open fun initView() {}

    protected open fun initData() {}

    protected open fun init(savedInstanceState: Bundle?) {}

    /**
     * The empty click listener makes the tip view clickable, so it takes taps instead of passing
     * them to views behind it.
     */
    protected open fun getErrorView(): View {
        val v = layoutInflater.inflate(R.layout.view_no_data_tip, null, false)
        v.setOnClickListener {  }
        return v
    }

    /**
     * Calls Activity's own back handling directly, because onBackPressed below routes here;
     * subclasses override this to intercept back.
     */
    protected open fun onBack() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        PushAgent.getInstance(SessionManager.Config.context).onAppStart()
        initImmersionBar()
        AppManager.getInstance().addActivity(this)
        init(savedInstanceState)
        initView()
        initData()
    }

    var loadDialog: AlertDialog?=null

    private val LOADING_OVER_TIME = 101

    var baseHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == LOADING_OVER_TIME) {
                cancelLoad()
            }
        }
    }

    /**
     * Creates the dialog on the first call and reuses it after that; removing the pending timeout
     * before posting a new one restarts the 60 000 ms window on each call.
     */
    fun showLoad() {
        if(loadDialog==null){
            loadDialog=DialogUtils.getLoadingDialog(this)
        }
        loadDialog!!.show()
        baseHandler.removeMessages(LOADING_OVER_TIME)
        baseHandler.sendEmptyMessageDelayed(LOADING_OVER_TIME,60 * 1000)
    }

    fun cancelLoad() {
        // Does nothing when no dialog exists, when it is hidden, or when the activity is
        // finishing.
        if (loadDialog != null && loadDialog!!.isShowing && !this@BaseMvpActivity.isFinishing) {
            loadDialog!!.cancel()
        }
    }

    override fun onBackPressed() {
        onBack()
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // Any scale other than 1.0, such as 1.3 from system settings, is replaced by a default
        // configuration, so text sizes ignore the user's font setting.
        if (resources.configuration.fontScale != 1.0f) {
            val configuration = Configuration()
            configuration.setToDefaults()
            resources.updateConfiguration(
                configuration,
                resources.displayMetrics
            )
        }
        return resources
    }

    override fun onDestroy() {
        // Passing null clears every pending message, so the timeout cannot call cancelLoad after
        // destroy.
        baseHandler.removeCallbacksAndMessages(null)
        loadDialog?.dismiss()
        super.onDestroy()
        AppManager.getInstance().removeActivity(this)
    }

    /***
     * 默认使用状态栏的透明
     */
    protected open fun initImmersionBar() {
        ImmersionBar.with(this)
            .init()
    }
}
