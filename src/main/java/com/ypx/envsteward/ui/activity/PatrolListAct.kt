/*
 * Shows a single-column list of PatrolListBean rows for one project and opens PatrolEditAct when a
 * row is tapped. initData passes the launch intent built by startActivity to the presenter. The
 * presenter is asked for the whole list on every onResume, and results come back through
 * showDataList, which swaps them into the adapter. The adapter is created empty in initView, so
 * initView must have run before any showDataList call.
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
import com.ypx.envsteward.adapter.PatrolListAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.PatrolListBean
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolListActC
import com.ypx.envsteward.mvp.present.PatrolListActP

class PatrolListAct : BaseMvpActivity<PatrolListActC.IPresenter>(), PatrolListActC.IView {

    /**
     * Null until initView builds it. showDataList and the click handler reach it with !!.
     */
    private var patrolListAdapter: PatrolListAdapter? = null
    override fun setTitleName(titleName: String) {
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = titleName
    }

    override fun initData() {
        super.initData()
        presenter.setIntentData(intent)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar = ImmersionBar.with(this)
        bar.titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
    }

    override fun onResume() {
        super.onResume()
        // Because the list is requested here rather than once at creation, it is fetched again
        // whenever this screen returns to the foreground, for example after coming back from
        // PatrolEditAct.
        presenter.getAllList()
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener { finish() }
        // Shows the second toolbar button, whose click starts MainActivity without finishing this
        // screen.
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).setOnClickListener {
            startActivity(Intent(SessionManager.Config.context, MainActivity::class.java))
        }
        // Starts with null data; rows arrive only through showDataList.
        patrolListAdapter =
            PatrolListAdapter(
                R.layout.itm_act_patrol_list,
                null
            )
        // A grid with a span count of 1 lays rows out one per line, like a vertical list.
        findViewById<RecyclerView>(R.id.rv_apl_list).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.rv_apl_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_apl_list).adapter = patrolListAdapter
        // Only taps on this registered child id reach the child-click listener below.
        patrolListAdapter!!.addChildClickViewIds(R.id.rl_iapl_item)
        patrolListAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.rl_iapl_item -> {
                    val data = adapter.data
                    // patrolId, modelId, contentId, name and itemId must all be non-null, or the
                    // !! throws when the row is tapped. patrolId is turned into a string, while
                    // the others are passed as they are.
                    val bean = data[position] as PatrolListBean
                    PatrolEditAct.startActivity(
                        this,
                        presenter.getProjectId(),
                        bean.patrolId!!.toString(),
                        bean.modelId!!,
                        bean.contentId!!,
                        bean.name!!,
                        bean.itemId!!
                    )
                }
            }
        }
    }

    override fun showDataList(dataList: List<PatrolListBean>) {
        // setNewInstance replaces the adapter's whole data list with dataList rather than
        // appending to it.
        patrolListAdapter!!.setNewInstance(dataList)
    }

    //等待框
    override fun loadingDialog(isLoading: Boolean) {
        if (isLoading) showLoad() else cancelLoad()
    }

    override fun registerPresenter(): Class<PatrolListActP> {
        return PatrolListActP::class.java
    }

    override fun getLayoutId(): Int = R.layout.act_patrol_list
    companion object {
        /**
         * Puts the four arguments into the intent under PROJECT_ID, PATROL_ID, TITLE and
         * CONTENT_ID. This intent is what initData later hands to the presenter.
         */
        fun startActivity(
            context: Context,
            project_id: String,
            patrol_id: String,
            title_name: String,
            content_id: String
        ) {
            val intent = Intent(context, PatrolListAct::class.java)
            intent.putExtra("PROJECT_ID", project_id)
            intent.putExtra("PATROL_ID", patrol_id)
            intent.putExtra("TITLE", title_name)
            intent.putExtra("CONTENT_ID", content_id)
            context.startActivity(intent)
        }
    }
}
