/*
 * Shows a page in the X5 web view. startWebActivity packs the url and title as extras. initView
 * wires the toolbar back button and a progress bar to the load, hands the intent to the presenter
 * and loads FILE_URL. setTitleName writes the toolbar title text. The web view is torn down in
 * onDestroy.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.mvp.contract.WebActC
import com.ypx.envsteward.mvp.present.WebActP
import com.ypx.envsteward.widget.xFiveWeb.TBSWebView

/**
 * Shows a web page (FILE_URL) in the X5 web view under a back toolbar titled FILE_NAME. Back first
 * walks the page history, then closes the screen.
 */
class WebAct : BaseMvpActivity<WebActC.IPresenter>(), WebActC.IView {

    companion object {
        /**
         * FILE_URL and FILE_NAME are the extra keys; initView reads FILE_URL back from the same
         * intent.
         */
        fun startWebActivity(context: Context, url: String, title: String) {
            context.startActivity(
                Intent(context, WebAct::class.java)
                    .putExtra("FILE_URL", url)
                    .putExtra("FILE_NAME", title)
            )
        }
    }

    /**
     * Looked up on every access, so it is only usable after the layout from getLayoutId is set.
     */
    private val webView: TBSWebView get() = findViewById(R.id.web_aw_view)

    override fun registerPresenter() = WebActP::class.java

    override fun getLayoutId(): Int = R.layout.act_web

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Pads the included toolbar below the status bar and keeps light status bar icons, because
        // dark font is off.
        ImmersionBar.with(this).titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false).init()
    }

    override fun setTitleName(title_name: String) {
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = title_name
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener { onBack() }
        val progress = findViewById<ProgressBar>(R.id.pb_aw_progress)
        // The chrome client is set before loadUrl, so the first progress updates already reach the
        // bar.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.progress = newProgress
                // The bar hides once progress reaches 100 and shows again as soon as a new load
                // reports less, for example 30 after a link is followed.
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
        presenter.setIntentData(intent)
        webView.loadUrl(intent.getStringExtra("FILE_URL") ?: "")
    }

    override fun onBack() {
        if (webView.canGoBack()) webView.goBack() else super.onBack()
    }

    override fun onDestroy() {
        // The web view is destroyed before super.onDestroy, while the activity still holds its
        // views.
        webView.destroy()
        super.onDestroy()
    }
}
