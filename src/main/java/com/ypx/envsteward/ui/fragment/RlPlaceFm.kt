/*
 * Shows a searchable, pull-to-refresh list of RuleBean rows and opens a web page for a tapped row.
 * initView builds the RuleAdapter on the presenter's list and wires up the row click, the search
 * button and the text box. initData sets up the SmartRefreshLayout, starts a refresh and sends
 * pull and load-more gestures to getRuleList. The presenter answers through showData with an
 * integer code, or through noDataTip, and both need initView to have run first.
 */
package com.ypx.envsteward.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.RuleAdapter
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.RuleBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.RlPlaceFmC
import com.ypx.envsteward.mvp.present.RlPlaceFmP
import com.ypx.envsteward.ui.activity.WebTTAct

/**
 *@description:规则列表页面
 */
class RlPlaceFm() : BaseMvpFragment<RlPlaceFmC.IPresenter>(), RlPlaceFmC.IView {

    /**
     * Stays null until initView runs; later uses dereference it with !!, so a showData or
     * noDataTip call before initView throws a NullPointerException.
     */
    private var ruleAdapter: RuleAdapter? = null

    companion object {
        fun getInstance(): RlPlaceFm {
            val mFragment = RlPlaceFm()
            val bundle = Bundle()
            mFragment.arguments = bundle
            return mFragment
        }
    }
    override fun registerPresenter(): Class<out RlPlaceFmP?> {
        return RlPlaceFmP::class.java
    }

    override fun initView() {
        // At runtime the cast checks only that the list is an ArrayList, not its element type; any
        // other List implementation throws ClassCastException here.
        val dataList = getPresenter().getDateList() as ArrayList<RuleBean>

        ruleAdapter = RuleAdapter(
            R.layout.itm_fm_rule,
            dataList
        )
        //设置RecyclerView参数
        requireView().findViewById<RecyclerView>(R.id.rv_fvr_rllist).layoutManager =
            GridLayoutManager(activity, 1)
        //关闭条目动画
        requireView().findViewById<RecyclerView>(R.id.rv_fvr_rllist).itemAnimator = null
        // Span count 1 makes the grid a single column; with no item animator, notifyDataSetChanged
        // redraws rows without change animations.
        requireView().findViewById<RecyclerView>(R.id.rv_fvr_rllist).adapter = ruleAdapter

        // Only views registered here raise child clicks, so a new clickable view in the row needs
        // its id added here as well as a branch below.
        ruleAdapter!!.addChildClickViewIds(R.id.rl_ifr_item)
        ruleAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                if (view.id == R.id.rl_ifr_item) {
                    // position indexes the adapter's current data; the page address is
                    // GET_RULE_FILE with the rule id appended as text, and the rule name is passed
                    // with it; context!! and name!! throw if the fragment is detached or the name
                    // is null.
                    val ruleBean = adapter.data[position] as RuleBean
                    WebTTAct.startWebActivity(
                        context!!,
                        "https://rules.example",
                        ApiManager.GET_RULE_FILE + ruleBean.id,
                        ruleBean.name!!,
                        ""
                    )
                }
            }

        })

        // Search sends the same "刷新" mode as pull-to-refresh, so it follows the presenter's
        // refresh path with whatever text the watcher below has already handed over.
        requireView().findViewById<TextView>(R.id.tv_fvr_search).setOnClickListener {
            getPresenter().getRuleList("刷新")
        }

        requireView().findViewById<EditText>(R.id.edt_fvr_input).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Each edit hands the whole current text to the presenter without starting a
                // request; for a null s, Kotlin's nullable toString passes the string "null".
                getPresenter().setEdtInput(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }
    override fun initData() {
        super.initData()

        // For example, a 200 px finger pull moves the header 100 px.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setDragRate(0.5f) //显示下拉高度/手指真实下拉高度=阻尼效果
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setRefreshHeader(
            ClassicsHeader(activity)
        )
        //自动刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).autoRefresh()

        //设置是否启用自动加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setEnableAutoLoadMore(true)
        // Refresh and load-more differ only in the mode string passed to getRuleList: "刷新" here
        // and "加载" below.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getPresenter().getRuleList("刷新")
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getPresenter().getRuleList("加载")
            }
        })
    }

    /**
     * @param type
     * @return void
     * @desc 展示数据
     * 1,刷新完成
     * 2，刷新、加载失败
     * 3，加载更多完成
     * 4，加载更多完成，已经没有更多数据
     */
    override fun showData(type: Int) {
        // Code 1 ends the refresh and redraws all rows; 2 only ends load-more and marks no more
        // data; 3 calls the adapter's loadMore, then ends load-more; 4 ends the refresh and marks
        // no more data; any other value changes nothing.
        when (type) {
            1 -> {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishRefresh()
                ruleAdapter!!.notifyDataSetChanged()
            }
            2 -> requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishLoadMoreWithNoMoreData()
            3 -> {
                ruleAdapter!!.loadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishLoadMore()
            }

            4 -> {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun noDataTip() {
        // Ends the refresh and gives the adapter getErrorView() as its empty view, which it shows
        // in place of rows while its data is empty.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishRefresh()
        ruleAdapter!!.setEmptyView(getErrorView())
    }
    override fun getLayoutId(): Int {
        return R.layout.fm_vp_rule
    }

}
