/*
 * Shows a searchable list of RuleBean rows in a one-column RecyclerView wrapped in a
 * SmartRefreshLayout, with each row opening a web page. The adapter is built over the presenter's
 * dateList, so the presenter owns the data and the fragment only redraws it. Pull-to-refresh, the
 * search button and load-more call presenter.getRuleList with "刷新" or "加载", and the presenter
 * answers through showData with a type code or through noDataTip. initView must run before
 * showData or noDataTip, because it assigns the lateinit ruleAdapter they both use.
 */
package com.ypx.envsteward.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.RuleAdapter
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.RuleBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.RlTradesFmC
import com.ypx.envsteward.mvp.present.RlTradesFmP
import com.ypx.envsteward.ui.activity.WebTTAct

class RlTradesFm : BaseMvpFragment<RlTradesFmC.IPresenter>(), RlTradesFmC.IView {

    /**
     * Set in initView; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var ruleAdapter: RuleAdapter

    companion object {
        fun getInstance(): RlTradesFm {
            val fm = RlTradesFm()
            // Passes an empty Bundle, so the fragment has non-null arguments even though it reads
            // none.
            fm.arguments = Bundle()
            return fm
        }
    }

    override fun registerPresenter(): Class<RlTradesFmP> {
        return RlTradesFmP::class.java
    }

    override fun initView() {
        // The adapter gets the presenter's list object, not a copy made here. The cast throws
        // ClassCastException if dateList is not an ArrayList.
        ruleAdapter = RuleAdapter(R.layout.itm_fm_rule, presenter.dateList as ArrayList<RuleBean>)
        // A grid with a span count of 1 lays rows out as a plain vertical list.
        requireView().findViewById<RecyclerView>(R.id.rv_fvr_rllist).layoutManager = GridLayoutManager(activity, 1)
        // With no item animator, rows redraw without change animations after notifyDataSetChanged.
        requireView().findViewById<RecyclerView>(R.id.rv_fvr_rllist).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.rv_fvr_rllist).adapter = ruleAdapter
        // Only view ids registered here reach the child click listener below, so the row container
        // must be listed for taps to open a page.
        ruleAdapter.addChildClickViewIds(R.id.rl_ifr_item)
        ruleAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.rl_ifr_item -> {
                    // position indexes the adapter's current data. bean.name!! on the next line
                    // throws if a row has no name.
                    val bean: RuleBean = adapter.data[position] as RuleBean
                    WebTTAct.startWebActivity(context!!, "https://api.example", ApiManager.GET_RULE_FILE + bean.id, bean.name!!, "")
                }
            }

        }

        requireView().findViewById<TextView>(R.id.tv_fvr_search).setOnClickListener {
            // Runs the same request as pull-to-refresh, so a search replaces the list instead of
            // adding to it.
            presenter.getRuleList("刷新")
        }
        requireView().findViewById<EditText>(R.id.edt_fvr_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every keystroke with the whole current text. No request is sent here;
                // the text only takes effect when a refresh or search runs.
                presenter.setEdtInput(s.toString())
            }

        })
    }

    override fun initData() {
        super.initData()
        // A rate of 0.5 makes the header move half as far as the finger drags.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setDragRate(0.5f)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setRefreshHeader(ClassicsHeader(activity))
        // Starts a refresh as soon as the page opens, so the first load goes through the same
        // refresh path.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).autoRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setOnRefreshListener {
            presenter.getRuleList("刷新")
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setOnLoadMoreListener {
            presenter.getRuleList("加载")
        }
    }
    /**
     * The type code decides how the refresh layout is settled. For example, 1 ends a refresh and
     * redraws, 3 appends through loadMore, and codes other than 1 to 4 do nothing.
     */
    override fun showData(type: Int) {
        when (type) {
            1 -> { // 刷新
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishRefresh()
                ruleAdapter.notifyDataSetChanged()
            }
            2 -> {
                // Ends the load-more with no new rows and blocks further load-more until the state
                // is reset.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishLoadMoreWithNoMoreData()
            }
            3 -> { // 加载
                ruleAdapter.loadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishLoadMore()
            }
            // Ends both gestures at once, so a refresh that returns a final page also stops
            // load-more.
            4 -> {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun noDataTip() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishRefresh()
        // Shows the error view only when the adapter's list is empty; the refresh spinner is
        // closed first so it does not stay open.
        ruleAdapter.setEmptyView(getErrorView())
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_vp_rule
    }
}
