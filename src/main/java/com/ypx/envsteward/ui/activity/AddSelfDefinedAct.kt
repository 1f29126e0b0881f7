/*
 * Collects a name and a value for a new inspection item and hands them to the presenter, which
 * reports back through loadingDialog and addSucceed. Callers open it through the companion
 * startActivity, which packs three ids into the intent. initView gives that intent to the
 * presenter before wiring the buttons, so the ids are stored before any add request can be made.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.mvp.contract.AddSelfDefinedActC
import com.ypx.envsteward.mvp.present.AddSelfDefinedActP

class AddSelfDefinedAct : BaseMvpActivity<AddSelfDefinedActC.IPresenter>(), AddSelfDefinedActC.IView {

    companion object {
        /**
         * The three constants are the extra keys under which startActivity stores its arguments;
         * the presenter's setIntentData receives the same intent.
         */
        const val PWXKZ_COMPANY_ID = "pwxkzCompanyId"

        const val PATROL_CHECK_RECORD_ID = "patrolCheckRecordId"

        const val MODEL_ID = "modelId"

        /**
         * All three ids are required non-null strings and are copied into the intent unchanged.
         */
        fun startActivity(
            context: Context,
            pwxkzCompanyId: String,
            patrolCheckRecordId: String,
            modelId: String) {
            val intent = Intent(context, AddSelfDefinedAct::class.java)
            intent.putExtra(PWXKZ_COMPANY_ID, pwxkzCompanyId)
            intent.putExtra(PATROL_CHECK_RECORD_ID, patrolCheckRecordId)
            intent.putExtra(MODEL_ID, modelId)
            context.startActivity(intent)
        }
    }


    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
    }

    override fun getLayoutId(): Int = R.layout.act_add_self_defined

    override fun initView() {
        // This must run before the confirm button can be pressed, so the presenter already holds
        // the launch ids when addSelfDefined is called.
        presenter.setIntentData(intent)
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = "添加监察项目"
        findViewById<Button>(R.id.btn_aasd_confrim_add).setOnClickListener {
            // Both fields are trimmed, and empty text is passed on as an empty string; no check is
            // made here before calling the presenter.
            val name = findViewById<EditText>(R.id.edt_aasd_name)
                .text.toString().trim()
            val value = findViewById<EditText>(R.id.edt_aasd_value)
                .text.toString().trim()
            val presenter = presenter
            presenter.addSelfDefined(name, value)
        }
    }

    override fun registerPresenter(): Class<out AddSelfDefinedActC.IPresenter> = AddSelfDefinedActP::class.java

    override fun loadingDialog(isShow: Boolean) {
        if (isShow) showLoad() else cancelLoad()
    }

    /**
     * Closing the screen returns to whichever screen launched it.
     */
    override fun addSucceed() {
        finish()
    }
}
