/*
 * Runs a search screen whose launch type string picks one of three list adapters, each bound to a
 * list taken from the presenter. The presenter gets the intent and every text change. A tap on the
 * search button or a scroll to the end starts a search, with a mode string telling the two apart.
 * The presenter then reports back through showData's numeric codes. The adapter is built once and
 * never replaced, so results reach the screen only through notifyDataSetChanged or loadMore on
 * that same adapter.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.DemoAdapter
import com.ypx.envsteward.adapter.ProjectAdapter
import com.ypx.envsteward.adapter.RuleAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.DemoBean
import com.ypx.envsteward.data.bean.ProjectBean
import com.ypx.envsteward.data.bean.RuleBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.SearchActC
import com.ypx.envsteward.mvp.present.SearchActP
import com.ypx.envsteward.util.app.StringUtils
import kotlinx.android.synthetic.main.act_search.*
import timber.log.Timber
import java.util.ArrayList

class SearchAct : BaseMvpActivity<SearchActC.IPresenter>(), SearchActC.IView {

    /**
     * Only the adapter matching the type extra is created and the other two stay null. The !!
     * calls in showData rely on the same type string to reach the non-null one.
     */
    private var ruleAdapter: RuleAdapter? = null
    private var projectAdapter:ProjectAdapter? = null
    private var demoAdapter:DemoAdapter? = null

    companion object {
        const val INTENT_TYPE = "INTENT_TYPE"
        const val RULE_PAGE = "RULE_PAGE"

        /**
         * type must be one of the three labels matched in initAdapter and showData, otherwise no
         * adapter is made. page is stored under RULE_PAGE but is not read anywhere in this class.
         */
        fun startSearchAct(activity: Context,type:String,page:String) {
            val intent = Intent(activity, SearchAct::class.java)
            intent.putExtra(INTENT_TYPE, type)
            intent.putExtra(RULE_PAGE,page)
            activity.startActivity(intent)
        }
    }

    override fun registerPresenter(): Class<SearchActP> {
        return SearchActP::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.act_search
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(R.id.ll_as_title)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView() {
        // Runs before initAdapter so the presenter already has the intent when its lists are
        // handed to an adapter.
        presenter.setIntentData(intent)
        initAdapter()
        //事件绑定
        tv_as_back.setOnClickListener {
            finish()
        }
        edt_as_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke only updates the presenter's stored text, and no search runs
                // until the search button is tapped.
                presenter.setEdtInput(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        tv_as_search.setOnClickListener {
            // Clears an earlier no-more-data state so load-more works again for the new query. The
            // string passed next marks a fresh search, as opposed to the load-more string used in
            // initAdapter.
            refresh_as_pj.resetNoMoreData()
            presenter.startSearch("刷新")
        }

    }

    private fun initAdapter() {
        // Pull-to-refresh is disabled, so new searches start only from the search button, while
        // reaching the end of the list triggers load-more.
        refresh_as_pj.setEnableRefresh(false)
        refresh_as_pj.setDragRate(0.5f)
        refresh_as_pj.setRefreshHeader(ClassicsHeader(this))
        refresh_as_pj.setEnableAutoLoadMore(true)
        refresh_as_pj.setOnLoadMoreListener {
            presenter.startSearch("加载")
        }
        // A single-column grid, which lays items out like a vertical list.
        rv_as_pjlist.layoutManager = GridLayoutManager(this, 1)
        rv_as_pjlist.itemAnimator = null
        // The type string selects the adapter, item layout and clickable view. An unknown value
        // only shows a toast and leaves the list with no adapter.
        val type = intent.getStringExtra(INTENT_TYPE)
        when (type) {
            "法律法规" -> {
                this.ruleAdapter = RuleAdapter(R.layout.itm_fm_rule, presenter.getRuleList() as ArrayList<RuleBean>)
                rv_as_pjlist.adapter = ruleAdapter
                ruleAdapter!!.addChildClickViewIds(R.id.rl_ifr_item)
                ruleAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                    if (view.id == R.id.rl_ifr_item) {
                        // The cast matches the RuleBean list given to this adapter. The file
                        // address is GET_RULE_FILE with the item id appended.
                        val item = adapter.data[position] as RuleBean
                        WebTTAct.startWebActivity(
                            this,
                            "https://portal.example",
                            ApiManager.GET_RULE_FILE + item.id,
                            item.name!!,
                            ""
                        )
                    }
                }
            }
            "项目" -> {
                projectAdapter = ProjectAdapter(R.layout.itm_fm_project, presenter.getProjectList() as ArrayList<ProjectBean>)
                rv_as_pjlist.adapter = projectAdapter
                projectAdapter!!.addChildClickViewIds(R.id.rl_ifp_item)
                projectAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                    if (view.id == R.id.rl_ifp_item) {
                        val item = adapter.data[position] as ProjectBean
                        Timber.e("点击的项目为1：${item.name}")
                        // projectId and name are forced non-null, so a null in either throws here.
                        PjModuleAct.startActivity(this,item.projectId!!.toString(),item.name!!)
                    }
                }
            }
            "案例" -> {
                demoAdapter = DemoAdapter(R.layout.itm_fm_demo,presenter.getDemoList() as ArrayList<DemoBean>)
                rv_as_pjlist.adapter = demoAdapter
                demoAdapter!!.addChildClickViewIds(R.id.rl_ifd_item)
                demoAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                    if (view.id == R.id.rl_ifd_item) {
                        val item = adapter.data[position] as DemoBean
                        // The whole item is serialized to JSON and passed to the detail screen.
                        DemoDetailAct.startActivity(this,item.toJson())
                    }
                }
            }
            else -> {
                StringUtils.show("来源未知")
            }
        }

    }

    /**
     * Code 1 ends refresh and redraws the list, and 2 marks the end of the data. Code 3 has the
     * adapter load more and then ends the load-more spinner. Code 4 ends refresh and sets no more
     * data, and any other value does nothing.
     */
    override fun showData(type: Int) {
        when(type) {
            1 -> {
                refresh_as_pj.finishRefresh()
                // With an unknown type extra no branch matches, so the null adapters are never
                // dereferenced.
                when(intent.getStringExtra(INTENT_TYPE)){
                    "法律法规" -> {
                        ruleAdapter!!.notifyDataSetChanged()
                    }
                    "项目" -> {
                        projectAdapter!!.notifyDataSetChanged()
                    }
                    "案例" -> {
                        demoAdapter!!.notifyDataSetChanged()
                    }
                }
            }
            2 -> {
                refresh_as_pj.finishLoadMoreWithNoMoreData()
            }
            3 -> {
                when(intent.getStringExtra(INTENT_TYPE)) {

                    "法律法规" -> {
                        ruleAdapter!!.loadMore()
                    }
                    "项目" -> {
                        projectAdapter!!.loadMore()
                    }
                    "案例" -> {
                        demoAdapter!!.loadMore()
                    }
                }
                refresh_as_pj.finishLoadMore()
            }
            4 -> {
                refresh_as_pj.finishRefresh()
                refresh_as_pj.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun noDataTip() {
        // Uses ?. because no adapter is set when the type extra was unknown.
        rv_as_pjlist.adapter?.notifyDataSetChanged()
        StringUtils.show("当前无数据！")
    }

}
