/*
 * Shows a list of demo cases with pull-to-refresh and load-more. The adapter is built on the list
 * the presenter returns from getDateList. Refresh and load-more requests go to getDemoList with a
 * mode string. The presenter then reports the outcome as an integer code to showData, which closes
 * the matching refresh or load-more state. Tapping a row opens the detail screen with the case as
 * JSON, and the toolbar search button opens the search screen.
 */
package com.ypx.envsteward.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.DemoAdapter
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.DemoBean
import com.ypx.envsteward.mvp.contract.DemoFmC
import com.ypx.envsteward.mvp.present.DemoFmP
import com.ypx.envsteward.ui.activity.DemoDetailAct
import com.ypx.envsteward.ui.activity.SearchAct
import com.ypx.envsteward.util.app.StringUtils
import kotlinx.android.synthetic.main.fm_bottom_demo.*

/**
 *
 * 描述: 这个Fragment是案例的fragment
 */
class DemoFm : BaseMvpFragment<DemoFmC.IPresenter>(), DemoFmC.IView {

    // Created in initView and dereferenced with !! in showData.
    private var demoAdapter: DemoAdapter? = null
    override fun registerPresenter(): Class<out DemoFmC.IPresenter> {
        return DemoFmP::class.java
    }

    companion object{
        fun getInstance(title_name: String):DemoFm {
            val demoFm = DemoFm()
            val bundle = Bundle()
            bundle.putString("TITLE", title_name)
            demoFm.arguments = bundle
            return demoFm
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.setTitleBar(activity, rl_fbd_toolbar_search)
    }

    override fun initView() {
        rl_vtns_toolbar_back.visibility = View.GONE
        // The title comes from the "TITLE" argument set in getInstance, and arguments!! requires
        // that argument to be present.
        val title = arguments!!.getString("TITLE")
        tv_vtns_toolbar_title.text = title
        // The adapter displays this list object itself. showData case 1 only calls
        // notifyDataSetChanged, so new rows appear only when this same list is changed.
        val demoList = presenter.getDateList() as ArrayList<DemoBean>
        demoAdapter = DemoAdapter(R.layout.itm_fm_demo, demoList)
        rv_fbd_rllist.layoutManager =
            GridLayoutManager(activity, 1)
        rv_fbd_rllist.itemAnimator = null
        rv_fbd_rllist.adapter = demoAdapter
        demoAdapter!!.addChildClickViewIds(R.id.rl_ifd_item)
        demoAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.rl_ifd_item -> {
                        val bean: DemoBean = adapter.data[position] as DemoBean
                        DemoDetailAct.startActivity(this@DemoFm.context!!, bean.toJson())
                    }
                }
            }
        })
        // Opens the search screen with this page's label 案例 and an empty second argument.
        rl_vtns_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SearchAct.startSearchAct(this@DemoFm.activity!!, "案例", "")
            }
        })
    }

    override fun initData() {
        super.initData()
        //设置刷新
        refresh_fbd_rl.autoRefresh()//第一次进入触发自动刷新
        refresh_fbd_rl.setDragRate(0.5f)//拖动速度
        refresh_fbd_rl.setRefreshHeader(ClassicsHeader(activity))//指定为经典Header
        refresh_fbd_rl.setEnableAutoLoadMore(true)//开启自动加载功能
        // Pull-down sends mode "刷新" and reaching the end sends "加载". With auto load-more enabled,
        // the latter fires on scrolling to the bottom without a manual pull.
        refresh_fbd_rl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                presenter.getDemoList("刷新")
            }
        })
        refresh_fbd_rl.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                presenter.getDemoList("加载")
            }
        })
    }

    // Code 1 ends a refresh and redraws the list. Code 2 ends load-more and stops further
    // load-more events. Code 3 ends load-more normally. Code 4 ends a refresh and also stops
    // load-more. Any other value is ignored.
    override fun showData(type:Int) {
        when(type){
            1 ->{
                refresh_fbd_rl.finishRefresh()
                demoAdapter!!.notifyDataSetChanged()
            }
            2 ->{
                refresh_fbd_rl.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
            }
            3 ->{
                refresh_fbd_rl.finishLoadMore()
            }
            4 ->{
                refresh_fbd_rl.finishRefresh()
                refresh_fbd_rl.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
            }
        }
    }

    override fun noDataTip() {
        //显示暂无案例
        StringUtils.show("当前无案例！")
    }


    override fun getLayoutId(): Int {
        return R.layout.fm_bottom_demo
    }

}
