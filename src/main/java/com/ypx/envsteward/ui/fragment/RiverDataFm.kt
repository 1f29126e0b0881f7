/*
 * Shows river outlets as a paged list whose rows live in the presenter's dateList. Pull-to-refresh
 * and load-more call presenter.getRiverOutletList with "刷新" or "加载", and the presenter answers
 * through showData, noDataTip, editRiverOutlet and delSucceed. The first load in initData reaches
 * the presenter only through the refresh listener that initView sets up. A result from
 * SearchBackAct stores new criteria in the presenter before reloading. A result under request 3
 * reloads only when its flag equals "刷新".
 */
package com.ypx.envsteward.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.RiverOutletAdapter
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.OutletBean
import com.ypx.envsteward.mvp.contract.RiverDataFmC
import com.ypx.envsteward.mvp.present.RiverDataFmP
import com.ypx.envsteward.ui.activity.RiverOutletEditAct
import com.ypx.envsteward.ui.activity.SearchBackAct
import com.ypx.envsteward.util.app.StringUtils

/**
 * List mode of the river outlets: paged with pull-to-refresh, filtered through SearchBackAct
 * (request 9). The toolbar's 新增 opens the register form. A row opens the outlet read-only; its
 * edit and delete buttons go through the presenter's menu check (menu 0 edits, 1 deletes). An edit
 * or a register that reports "刷新" reloads the list.
 */
class RiverDataFm : BaseMvpFragment<RiverDataFmC.IPresenter>(), RiverDataFmC.IView {

    /**
     * initView reads the title back with arguments!!, so a fragment created without this factory
     * throws a NullPointerException there.
     */
    companion object {
        fun getInstance(type: String): RiverDataFm {
            val fm = RiverDataFm()
            val bundle = Bundle()
            bundle.putString("TITLE", type)
            fm.arguments = bundle
            return fm
        }
    }

    /**
     * Stays null until initView runs, and every later use goes through !!, so a presenter callback
     * that arrives before initView would throw.
     */
    private var outletAdapter: RiverOutletAdapter? = null
    /**
     * A getter rather than a stored field, so each access looks the view up again and throws
     * IllegalStateException once the fragment's view is destroyed.
     */
    private val refresh: SmartRefreshLayout get() = requireView().findViewById(R.id.srl_frd_refresh)

    override fun registerPresenter() = RiverDataFmP::class.java

    override fun getLayoutId(): Int = R.layout.fm_river_data

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Pads the search toolbar by the status-bar height so it is not drawn underneath the
        // immersive status bar.
        ImmersionBar.setTitleBar(activity, requireView().findViewById(R.id.rl_frd_toolbar_search))
    }

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rl_vtns_toolbar_back).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_vtns_toolbar_title).text = arguments!!.getString("TITLE")
        requireView().findViewById<RelativeLayout>(R.id.rl_vtns_search).setOnClickListener {
            // Request 9 is matched in onActivityResult, which applies the returned search
            // criteria.
            startActivityForResult(Intent(activity, SearchBackAct::class.java), 9)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_frd_add).setOnClickListener {
            // An empty id together with "上传" opens a blank form for registering a new outlet.
            RiverOutletEditAct.startActivity(this, "", "上传", "新增入河口")
        }
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // "刷新" asks for the first page again and "加载" for the next one; either call ends
                // in showData or noDataTip.
                presenter.getRiverOutletList("刷新")
            }
        })
        refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                presenter.getRiverOutletList("加载")
            }
        })
        // The adapter shares the presenter's list, so pages it appends show after a redraw.
        outletAdapter = RiverOutletAdapter(R.layout.itm_river_outlet, presenter.dateList as MutableList<OutletBean>)
        val list = requireView().findViewById<RecyclerView>(R.id.rv_frd_list)
        list.layoutManager = GridLayoutManager(activity, 1)
        // Animations are off, so the notifyDataSetChanged redraws in showData and noDataTip
        // replace the rows without animating them.
        list.itemAnimator = null
        list.adapter = outletAdapter
        // Only the views registered here reach the child-click listener below; taps anywhere else
        // on a row are ignored.
        outletAdapter!!.addChildClickViewIds(R.id.rl_iaro_item, R.id.rl_iaro_edit, R.id.rl_iaro_delete)
        outletAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.rl_iaro_item -> {
                    val bean = adapter.data[position] as OutletBean
                    // A null outletOfRiverId throws NullPointerException here, and a null name is
                    // sent as an empty title.
                    RiverOutletEditAct.startActivity(this, bean.outletOfRiverId!!.toString(), "查看", bean.name ?: "")
                }
                // Only the row position and a menu index are passed; the presenter calls back
                // editRiverOutlet or delSucceed when the action goes ahead.
                R.id.rl_iaro_edit -> presenter.clickMenuBtn(position, 0)
                R.id.rl_iaro_delete -> presenter.clickMenuBtn(position, 1)
            }
        }
    }

    override fun initData() {
        super.initData()
        // Fires onRefresh, which loads the first page.
        refresh.autoRefresh()
    }

    /**
     * 1 first page shown, 2 no more pages, 3 a page appended, 4 the request failed.
     */
    override fun showData(type: Int) {
        // For example, a refresh ends with 1 and a later scroll with 3, until 2 shows the
        // no-more-data footer. Code 4 closes both spinners because it does not say which request
        // failed.
        when (type) {
            1 -> {
                refresh.finishRefresh()
                outletAdapter!!.notifyDataSetChanged()
            }
            2 -> refresh.finishLoadMoreWithNoMoreData()
            3 -> {
                outletAdapter!!.loadMore()
                refresh.finishLoadMore()
            }
            4 -> {
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }
        }
    }

    override fun noDataTip() {
        refresh.finishRefresh()
        // The presenter cleared its list for the refresh, so the old rows are dropped.
        outletAdapter!!.notifyDataSetChanged()
        StringUtils.show("当前无入河口")
    }

    override fun loadingDialog(b: Boolean) {
        if (b) showLoad() else cancelLoad()
    }

    override fun editRiverOutlet(outletBean: OutletBean) {
        // The title is 编辑： followed by the name, so a name of "A" gives "编辑：A" and a null name
        // gives "编辑：" alone.
        RiverOutletEditAct.startActivity(this, outletBean.outletOfRiverId!!.toString(), "编辑", "编辑：" + (outletBean.name ?: ""))
    }

    override fun delSucceed(outletBean: OutletBean) {
        // Only the adapter is updated here; no request reloads the list after a delete.
        outletAdapter!!.delData(outletBean)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search or form, or a result with no Intent, leaves the list and the criteria
        // unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            9 -> {
                // Each missing extra is passed as an empty string, so the presenter always
                // receives six values in this order.
                presenter.setCriteria(
                    data.getStringExtra("INPUT_SEARCH_CONDITION_name") ?: "",
                    data.getStringExtra("INPUT_SEARCH_CONDITION_towns") ?: "",
                    data.getStringExtra("INPUT_SEARCH_CONDITION_type") ?: "",
                    data.getStringExtra("INPUT_SEARCH_CONDITION_correctInfoes") ?: "",
                    data.getStringExtra("INPUT_SEARCH_CONDITION_rivers") ?: "",
                    data.getStringExtra("INPUT_SEARCH_CONDITION_status") ?: ""
                )
                // Reloads from the first page using the criteria just stored.
                refresh.autoRefresh()
            }
            // Any other flag, or a missing one, leaves the list as it is.
            3 -> if (data.getStringExtra("ADD_OUTLET_OF_RIVER_REFRESH_FLAG") == "刷新") refresh.autoRefresh()
        }
    }
}
