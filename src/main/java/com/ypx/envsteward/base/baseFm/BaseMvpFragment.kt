/*
 * Base fragment that inflates its layout from getLayoutId, runs init in onCreate, and runs
 * initView with the status bar setup once the host activity is created. initData loads lazily:
 * both setUserVisibleHint and onActivityCreated call lazyLoading, which loads only when the
 * fragment is visible and prepared. It loads at most once per instance, because canLazyLoad is
 * never set back. The fragment also keeps a loading dialog on the host activity, and a handler
 * cancels it after 60 seconds.
 */
package com.ypx.envsteward.base.baseFm

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.dialog.DialogUtils
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.view.MvpFragment
import timber.log.Timber

/**
 * description: BaseMvpFragment
 */
abstract class BaseMvpFragment<P : IPresenterContract> : MvpFragment<P>() {

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected open fun init(savedInstanceState: Bundle?) {}

    protected open fun initData() {}

    protected open fun initView() {}

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoading()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * Set once the view is built in onActivityCreated; a visibility hint that arrives earlier does
     * nothing until then.
     */
    private var isPrepared: Boolean = false

    /**
     * 标志位，标志Fragment数据是否初始化过。
     */
    private var canLazyLoad = true


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initImmersionBar()
        initView()
        // Set before lazyLoading so a fragment that is already visible loads now. For example, in
        // a pager setUserVisibleHint(true) may come first, find isPrepared false, and leave the
        // load to this call.
        isPrepared = true
        lazyLoading()
    }

    /***
     * 默认使用状态栏的透明
     */
    protected open fun initImmersionBar() {
        ImmersionBar.with(this)
                .init()
    }

    /**
     * 懒加载，仅当用户可见切view初始化结束后才会加载数据。
     */
    private fun lazyLoading() {
        Timber.e("懒加载--碎片显示 $userVisibleHint 初始化UI $isPrepared 首次懒加载 $canLazyLoad")
        if (userVisibleHint && isPrepared && canLazyLoad) {
            initData()
            canLazyLoad = false
        }
    }

    protected open fun getErrorView(): View {
        val v = layoutInflater.inflate(R.layout.view_no_data_tip, null, false)
        v.setOnClickListener {  }
        return v
    }

    /*************************自定义加载条*************************/

    private var loadDialog: AlertDialog? = null

    private val mLoadingOverTime = 101

    private var baseHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == mLoadingOverTime) {
                cancelLoad()
            }
        }
    }

    fun showLoad() {
        if (loadDialog == null) {
            // Requires the fragment to be attached, because activity!! throws otherwise.
            loadDialog = DialogUtils.getLoadingDialog(activity!!)
        }
        loadDialog!!.show()
        baseHandler.removeMessages(mLoadingOverTime)
        baseHandler.sendEmptyMessageDelayed(mLoadingOverTime, 60 * 1000)
    }

    fun cancelLoad() {
        // Also skips cancelling when the fragment has no activity, since a null result is not
        // equal to false.
        if (loadDialog != null && loadDialog!!.isShowing && activity?.isFinishing == false) {
            loadDialog!!.cancel()
        }
    }

    override fun onDestroy() {
        // Removes only the timeout message, so a pending timeout cannot cancel the dialog after
        // destroy.
        baseHandler.removeMessages(mLoadingOverTime)
        loadDialog?.dismiss()
        super.onDestroy()
    }
}
