/*
 * Lists the patrol content items of one project. initData gives the launching intent to the
 * presenter and asks it to load everything. The presenter answers through setTitleName and
 * showDataList. Tapping an item opens PatrolListAct with the presenter's project id and that
 * item's patrolId, name and contentId. The toolbar has a back button that finishes this screen and
 * a second button that starts MainActivity.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.PatrolContentAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.PatrolContentBean
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolContentActC
import com.ypx.envsteward.mvp.present.PatrolContentActP
import kotlinx.android.synthetic.main.act_patrol_content.*

class PatrolContentAct : BaseMvpActivity<PatrolContentActC.IPresenter>(), PatrolContentActC.IView {

    //巡查列表
    private var patrolContentAdapter: PatrolContentAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.act_patrol_content
    }

    override fun registerPresenter(): Class<PatrolContentActP> {
        return PatrolContentActP::class.java
    }

    override fun setTitleName(titleName: String) {
        tv_vtb_toolbar_title.text = titleName
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initData() {
        super.initData()
        // The intent is handed over before getAllContent, so loading can use the extras written by
        // startActivity.
        presenter.setIntentData(intent)
        presenter.getAllContent()
    }

    override fun initView() {
        rl_vtb_toolbar_back.setOnClickListener {
            finish()
        }

        rl_vtb_toolbar_back_all.visibility = View.VISIBLE
        rl_vtb_toolbar_back_all.setOnClickListener {
            // No intent flags are set, so this activity stays on the back stack below the new
            // MainActivity.
            startActivity(Intent(SessionManager.Config.context, MainActivity::class.java))
        }

        //巡查列表
        patrolContentAdapter = PatrolContentAdapter(R.layout.itm_act_patrol_content, null)
        // A span count of 1 makes the grid a single-column list.
        rv_apc_list.layoutManager = GridLayoutManager(this, 1)
        // With no item animator, a new list replaces the rows without change animations.
        rv_apc_list!!.itemAnimator = null
        rv_apc_list.adapter = patrolContentAdapter

        //点击
        patrolContentAdapter!!.addChildClickViewIds(R.id.rl_iapc_item)
        // Only registered child ids reach this listener, and rl_iapc_item is the only one
        // registered.
        patrolContentAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.rl_iapc_item -> {
                    // The cast expects every adapter item to be a PatrolContentBean. patrolId,
                    // name and contentId must be non-null, or the tap throws.
                    val data = adapter.data[position] as PatrolContentBean
                    PatrolListAct.startActivity(
                        this@PatrolContentAct,
                        presenter.getProjectId(),
                        data.patrolId!!.toString(),
                        data.name!!,
                        data.contentId!!.toString()
                    )
                }
            }
        }
    }

    override fun showDataList(dataList: List<PatrolContentBean>) {
        // The adapter starts with null data, and each call replaces the whole list with the one
        // given.
        patrolContentAdapter!!.setNewInstance(dataList)
    }

    override fun loadingDialog(b: Boolean) {
        if (b) showLoad() else cancelLoad()
    }

    companion object {
        /**
         * content_id is stored under the key PATROL_ID. All four values are Strings, so readers
         * must use these exact keys.
         */
        fun startActivity(context: Context, project_id: String, content_id: String, title_name: String, model_id: String) {
            val intent = Intent(context, PatrolContentAct::class.java)
            intent.putExtra("PROJECT_ID", project_id)
            intent.putExtra("PATROL_ID", content_id)
            intent.putExtra("TITLE", title_name)
            intent.putExtra("MODEL_ID", model_id)
            context.startActivity(intent)
        }
    }
}
