/*
 * Feedback screen. The submit button sends the opinion and contact text to the presenter. The
 * presenter answers through succeed, which closes the screen, or through loadingDialog, which
 * toggles the loading indicator.
 */
package com.ypx.envsteward.ui.activity

import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.mvp.contract.OpinionActC
import com.ypx.envsteward.mvp.present.OpinionActP
import kotlinx.android.synthetic.main.act_opinion.*

//意见反馈界面
class OpinionAct : BaseMvpActivity<OpinionActC.IPresenter>(), OpinionActC.IView {

    override fun registerPresenter(): Class<OpinionActP> {
        return OpinionActP::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.act_opinion
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initView() {
        tv_vtb_toolbar_title.text = "意见反馈"
        rl_vtb_toolbar_back.setOnClickListener {
            finish()
        }

        btn_ao_submit.setOnClickListener {
            // Both fields are trimmed, so a field holding only spaces reaches the presenter as an
            // empty string.
            val opinion = edt_ao_opinion.text.toString().trim()
            val contact = edt_ao_contact.text.toString().trim()
            presenter.submit(opinion, contact)
        }
    }

    // Called after a successful submit; finishing the activity returns to the previous screen.
    override fun succeed() {
        finish()
    }

    override fun loadingDialog(b: Boolean) {
        if (b) showLoad() else cancelLoad()
    }

}
