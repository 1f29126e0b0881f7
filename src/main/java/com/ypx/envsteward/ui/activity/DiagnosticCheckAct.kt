/*
 * Shows a one-column list of diagnostic check items and lets the user open any item for editing.
 * Other screens launch it through the companion startActivity, which packs PROJECT_ID, CONTENT_ID
 * and TITLE extras into the intent. initData gives that intent to the presenter and asks it for
 * data. The presenter then calls back into setTitleName, loadingDialog and showCheckData. Tapping
 * a row opens EditCheckAct with the presenter's project id and that row's itemId and
 * contentDetail.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.DiagnosticCheckAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.DiagnosticCheckBean
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.DiagnosticCheckActC
import com.ypx.envsteward.mvp.present.DiagnosticCheckActP

class DiagnosticCheckAct : BaseMvpActivity<DiagnosticCheckActC.IPresenter>(), DiagnosticCheckActC.IView {

    override fun showCheckData(list: List<DiagnosticCheckBean>) {
        // Replaces the adapter's whole list instead of appending to it; the force-unwrap relies on
        // initView having already created the adapter.
        diagnosticCheckAdapter!!.setNewInstance(list)
    }

    override fun loadingDialog(isShow: Boolean) {
        if (isShow) showLoad()
        else cancelLoad()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_diagnostic_check
    }

    override fun registerPresenter(): Class<DiagnosticCheckActP> {
        return DiagnosticCheckActP::class.java
    }

    override fun setTitleName(titleName: String) {
        // The title TextView belongs to the shared toolbar layout included in
        // act_diagnostic_check.
        val titleNameTv: TextView = findViewById(R.id.tv_vtb_toolbar_title)
        titleNameTv.text = titleName
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false).init()
    }

    override fun initData() {
        super.initData()
        // The presenter gets the launch intent before the data request, so the request can use the
        // extras that startActivity put in.
        presenter.setIntentData(intent)
        presenter.getCheckData()
    }

    private var diagnosticCheckAdapter: DiagnosticCheckAdapter? = null

    override fun initView() {

        // The outer back area opens MainActivity, while the inner rl_vtb_toolbar_back below only
        // finishes this screen.
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).setOnClickListener {
            // Builds the intent from the context held in SessionManager.Config rather than from
            // this activity.
            var intent = Intent(SessionManager.Config.context, MainActivity::class.java)
            startActivity(intent)
        }

        //适配器
        diagnosticCheckAdapter = DiagnosticCheckAdapter(R.layout.itm_act_diagnostic_check, null)
        //关闭自己
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener { finish() }

        //一行一个布局
        findViewById<RecyclerView>(R.id.rv_adc_list).layoutManager = GridLayoutManager(
            this,
            1
        )
        // With no item animator, setNewInstance swaps the rows without change animations.
        findViewById<RecyclerView>(R.id.rv_adc_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_adc_list).adapter = diagnosticCheckAdapter

        // Only clicks on the rl_iadc_item view of a row reach the child-click listener below.
        diagnosticCheckAdapter!!.addChildClickViewIds(R.id.rl_iadc_item)
        diagnosticCheckAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.rl_iadc_item -> {
                    // The adapter's data is read at the clicked position and cast back to
                    // DiagnosticCheckBean.
                    val itm: DiagnosticCheckBean = adapter.data[position] as DiagnosticCheckBean
                    // itemId is passed as a string, and both itemId and contentDetail must be
                    // non-null here.
                    EditCheckAct.startActivity(
                        this,
                        presenter.getProjectId(),
                        itm.itemId!!.toString(),
                        itm.contentDetail!!
                    )
                }
            }
        }
    }

    companion object {
        fun startActivity(
            context: Context,
            project_id: String,
            content_id: String,
            title_name: String
        ) {
            // Any screen that reads this intent has to use these same three keys.
            val intent = Intent(context, DiagnosticCheckAct::class.java)
            intent.putExtra("PROJECT_ID", project_id)
            intent.putExtra("CONTENT_ID", content_id)
            intent.putExtra("TITLE", title_name)
            context.startActivity(intent)
        }
    }

}
