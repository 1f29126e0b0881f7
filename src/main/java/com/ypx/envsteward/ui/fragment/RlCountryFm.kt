/*
 * Shows a searchable, pull-to-refresh list of rule entries and opens a tapped entry in a web page
 * activity. The presenter holds the list and the search text. The fragment feeds it keystrokes and
 * refresh, search or load-more requests, passing "刷新" for a fresh query or "加载" for the next page.
 * The presenter answers through showData with a numeric code, or through noDataTip, and the
 * fragment then closes the matching refresh-layout state and updates the adapter. initView has to
 * run before showData or noDataTip, because both force the adapter with !!.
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
import com.ypx.envsteward.mvp.contract.RlCountryFmC
import com.ypx.envsteward.mvp.present.RlCountryFmP
import com.ypx.envsteward.ui.activity.WebTTAct

class RlCountryFm :BaseMvpFragment<RlCountryFmC.IPresenter>(),RlCountryFmC.IView {

    /**
     * Null until initView, and every later use forces it with !!.
     */
    private var ruleAdapter : RuleAdapter?=null

    override fun registerPresenter(): Class<RlCountryFmP> {
        return RlCountryFmP::class.java
    }

    override fun initView() {
        // The adapter is built on the presenter's dateList, and the cast throws ClassCastException
        // if that list is not an ArrayList.
        ruleAdapter= RuleAdapter(R.layout.itm_fm_rule,presenter.dateList as ArrayList<RuleBean>)
        // A one-column grid lays the rows out like a plain vertical list.
        requireView().findViewById<RecyclerView>(R.id.rv_fvr_rllist).layoutManager= GridLayoutManager(activity,1)
        requireView().findViewById<RecyclerView>(R.id.rv_fvr_rllist).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.rv_fvr_rllist).adapter= ruleAdapter
        // Only the rl_ifr_item view inside a row is registered, so the listener below fires just
        // for it; the id check repeats that guard.
        ruleAdapter!!.addChildClickViewIds(R.id.rl_ifr_item)
        ruleAdapter!!.setOnItemChildClickListener{adapter,view,position->
            if (view.id== R.id.rl_ifr_item){
                var mdata = adapter.data[position] as RuleBean
                // The page path is GET_RULE_FILE followed by the entry id, so id 12 appends "12".
                // The title is the entry name, and context!! or name!! throws if the fragment is
                // detached or the name is null.
                WebTTAct.startWebActivity(context!!,"https://steward.example",ApiManager.GET_RULE_FILE + "${mdata.id}",mdata.name!!,"")
            }
        }
        requireView().findViewById<TextView>(R.id.tv_fvr_search).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Search starts a fresh query with whatever text the watcher last stored.
                presenter.getRuleList("刷新")
            }
        })
        requireView().findViewById<EditText>(R.id.edt_fvr_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke only updates the presenter's stored text and sends no request
                // until search or refresh.
                presenter.setEdtInput(s.toString())
            }
        })
    }

    override fun initData() {
        super.initData()
        // At 0.5 the header moves half a pixel for each pixel the finger drags.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setDragRate(0.5f)//显示下拉高度/手指真实下拉高度=阻尼效果
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setRefreshHeader(ClassicsHeader(activity))
        // Starts the first load as a pull-down refresh without any user gesture.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).autoRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                presenter.getRuleList("刷新")
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                presenter.getRuleList("加载")
            }
        })
    }

    override fun showData(type: Int) {
        // 1 ends the refresh and redraws all rows; 2 marks the list as exhausted; 3 lets the
        // adapter take the new page and ends the page load; 4 ends the refresh and also marks the
        // list exhausted. Any other value does nothing.
        when(type){
            1->{
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishRefresh()
                ruleAdapter!!.notifyDataSetChanged()
            }
            2->{
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishLoadMoreWithNoMoreData()
            }
            3->{
                ruleAdapter!!.loadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishLoadMore()
            }
            4->{
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun noDataTip() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_fvr_rl).finishRefresh()
        // The refresh ends first so the header does not keep spinning, then the base class's error
        // view replaces the empty list.
        ruleAdapter!!.setEmptyView(getErrorView())
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_vp_rule
    }

    companion object {
        fun getInstance() : RlCountryFm {
            // The Bundle is empty, so the fragment reads no arguments from it.
            var fm = RlCountryFm()//实例化fragment
            var bundle= Bundle()
            fm.arguments =bundle
            return fm
        }
    }
}
