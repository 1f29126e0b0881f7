/*
 * Lists patrol models for a project and, on a tap, opens PatrolContentAct for the chosen model.
 * The model list is requested once in initData, right after the intent is passed to the presenter.
 * Unlike a request made in onResume, it is not refreshed when the user comes back to this screen.
 * Data returns through showDataList into an adapter that initView creates empty.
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
import com.ypx.envsteward.adapter.PatrolModelNotesAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.PatrolModelBean
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolModelActC
import com.ypx.envsteward.mvp.present.PatrolModelActP

class PatrolModelAct : BaseMvpActivity<PatrolModelActC.IPresenter>(),
    PatrolModelActC.IView {
    /**
     * Null until initView runs. showDataList and the click handler dereference it with !!.
     */
    private var patrolModelNotesAdapter: PatrolModelNotesAdapter? = null

    override fun initData() {
        super.initData()
        presenter.setIntentData(intent)
        // Called after setIntentData, so the presenter already has the launch intent when the
        // request is made.
        presenter.getAllModel()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar = ImmersionBar.with(this)
        bar.titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
    }

    override fun getLayoutId(): Int = R.layout.act_patrol_model

    override fun setTitleName(titleName: String) {
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = titleName
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).setOnClickListener {
            startActivity(Intent(SessionManager.Config.context, MainActivity::class.java))
        }
        patrolModelNotesAdapter =
            PatrolModelNotesAdapter(R.layout.itm_act_patrol_model_notes, null)
        // A span count of 1 gives one row per line.
        findViewById<RecyclerView>(R.id.rv_apm_list).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.rv_apm_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_apm_list).adapter = patrolModelNotesAdapter
        // Registers the row container so that taps on it reach the child-click listener.
        patrolModelNotesAdapter!!.addChildClickViewIds(R.id.rl_iapmn_item)
        patrolModelNotesAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.rl_iapmn_item -> {
                    val data = adapter.data
                    // name and modelId must be non-null, or the !! throws on the tap. modelId is
                    // converted to a string before it is passed on.
                    val bean = data[position] as PatrolModelBean
                    PatrolContentAct.startActivity(
                        this,
                        presenter.getProjectId(),
                        bean.patrolId.toString(),
                        bean.name!!,
                        bean.modelId!!.toString()
                    )
                }
            }
        }
    }

    override fun showDataList(dataList: List<PatrolModelBean>) {
        // Replaces the whole adapter list with dataList.
        patrolModelNotesAdapter!!.setNewInstance(dataList)
    }

    override fun loadingDialog(isLoading: Boolean) {
        if (isLoading) showLoad() else cancelLoad()
    }

    override fun registerPresenter(): Class<PatrolModelActP> = PatrolModelActP::class.java

    companion object {
        /**
         * The content_id argument is stored under the PATROL_ID key, so whatever reads PATROL_ID
         * from this intent gets that value. No CONTENT_ID extra is set here.
         */
        fun startActivity(
            context: Context,
            project_id: String,
            content_id: String,
            title_name: String
        ) {
            val intent = Intent(context, PatrolModelAct::class.java)
            intent.putExtra("PROJECT_ID", project_id)
            intent.putExtra("PATROL_ID", content_id)
            intent.putExtra("TITLE", title_name)
            context.startActivity(intent)
        }
    }
}
