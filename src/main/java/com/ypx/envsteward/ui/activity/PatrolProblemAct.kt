/*
 * Shows the problems recorded for one patrol as the view side of an MVP pair. The presenter gets
 * the launch intent, loads the problems and hands them back through showDataList. The activity
 * only wires the toolbar, the save button and the list to presenter calls. initView must give the
 * presenter the intent before asking it to load.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.PatrolProblemAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.PatrolProblemBean
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolProblemActC
import com.ypx.envsteward.mvp.present.PatrolProblemActP
import com.ypx.envsteward.util.app.StringUtils
import kotlinx.android.synthetic.main.act_patrol_problem.*

/**
 * 工单问题板块
 */
class PatrolProblemAct : BaseMvpActivity<PatrolProblemActC.IPresenter>(), PatrolProblemActC.IView {

    override fun registerPresenter(): Class<PatrolProblemActP> {
        return PatrolProblemActP::class.java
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

    override fun getLayoutId(): Int {
        // Pans the window instead of resizing it when the soft keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return R.layout.act_patrol_problem
    }

    // Null until initView builds it; showDataList dereferences it with !!, so data must not arrive
    // before initView.
    private var patrolProblemAdapter: PatrolProblemAdapter? = null

    override fun initView() {
        val intent = intent
        // Hands over the PROJECT_ID, PATROL_ID and TITLE extras set by startActivity below, which
        // the load on the next call can then use.
        presenter.setIntentData(intent)

        presenter.getAllProblem()


        rl_vtb_toolbar_back.setOnClickListener { finish() }

        rl_vtb_toolbar_back_all.visibility = View.VISIBLE
        rl_vtb_toolbar_back_all.setOnClickListener {
            // No flags are set, so MainActivity is pushed on top and this screen stays in the back
            // stack.
            val intent =
                Intent(SessionManager.Config.context, MainActivity::class.java)
            startActivity(intent)
        }

        // The save button is hidden unless shown here; a tap asks the presenter to save the
        // changed items.
        tv_aec_edit_save.text = "保存"

        tv_aec_edit_save.visibility = View.VISIBLE
        tv_aec_edit_save.setOnClickListener {
            presenter.saveChangeItem()
        }

        patrolProblemAdapter = PatrolProblemAdapter(R.layout.itm_act_patrol_problem, null)
        //设置列表
        val linearLayoutManager = LinearLayoutManager(this)
        // Items fill from the bottom, so a short list sits against the lower edge and a long one
        // opens at its last item.
        linearLayoutManager.stackFromEnd = true
        rv_app_list.layoutManager = linearLayoutManager
        // Without an animator, replacing the data redraws the rows with no change animation.
        rv_app_list!!.itemAnimator = null
        rv_app_list.adapter = patrolProblemAdapter
        // The adapter only reports child clicks for registered ids, so the edit button needs this
        // line to reach the listener.
        patrolProblemAdapter!!.addChildClickViewIds(R.id.tv_iapp_edit)
        patrolProblemAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_iapp_edit) {
                // The cast holds because showDataList only ever fills the adapter with
                // PatrolProblemBean items.
                val bean = adapter.data[position] as PatrolProblemBean
                StringUtils.show("即将编辑" + bean.name)
            }
        }
    }

    companion object {
        /**
         * Puts the three ids under the keys the presenter reads from the intent in initView.
         */
        fun startActivity(
            context: Context,
            project_id: String,
            patrol_id: String,
            title_name: String
        ) {
            val intent = Intent(context, PatrolProblemAct::class.java)
            intent.putExtra("PROJECT_ID", project_id)
            intent.putExtra("PATROL_ID", patrol_id)
            intent.putExtra("TITLE", title_name)
            context.startActivity(intent)
        }
    }

    override fun showDataList(dataList: List<PatrolProblemBean>) {
        // Replaces the adapter's whole list with the given one rather than appending.
        patrolProblemAdapter!!.setNewInstance(dataList)
    }


    override fun loadingDialog(b: Boolean) {
        // true shows the loading dialog and false dismisses it.
        if (b) showLoad() else cancelLoad()
    }


}
