/*
 * Shows the pictures of one patrol task node in a four-column grid with pull-to-refresh and
 * load-more. getInstance packs the project, patrol and module ids into the arguments. initView
 * hands those ids to the presenter and builds the adapter on the presenter's own list. Paging goes
 * through presenter.getModulePic, and the presenter answers through showData or noDataTip. Tapping
 * a picture opens ShowPicAct, while ticking its checkbox toggles selection through the presenter
 * and announces the bean on the EventBus as a DealWithPatrolPic.
 */
package com.ypx.envsteward.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.PatrolPicAdapter
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.PatrolPicBean
import com.ypx.envsteward.data.bus.DealWithPatrolPic
import com.ypx.envsteward.mvp.contract.PatrolModulePicFmC
import com.ypx.envsteward.mvp.present.PatrolModulePicFmP
import com.ypx.envsteward.ui.activity.ShowPicAct
import com.ypx.envsteward.util.app.StringUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.fm_patrol_module_pic.*

import timber.log.Timber

import org.greenrobot.eventbus.EventBus

/**
 * @功能了、任务节点的图片
 */
class PatrolModulePicFm : BaseMvpFragment<PatrolModulePicFmC.IPresenter>(), PatrolModulePicFmC.IView {

    /**
     * Created in initView; the !! uses in the click callback and in showData rely on initView
     * having run first.
     */
    private var patrolPicAdapter: PatrolPicAdapter? = null

    override fun registerPresenter(): Class<PatrolModulePicFmP> {
        return PatrolModulePicFmP::class.java
    }

    override fun initData() {
        super.initData()
        // Starts a refresh straight away and then configures the layout; both gestures call the
        // same presenter method and differ only in the mode string they pass.
        refresh_fpmp_pj.autoRefresh()
        refresh_fpmp_pj.setDragRate(0.5f)//显示下拉高度/手指真实下拉高度=阻尼效果
        refresh_fpmp_pj.setRefreshHeader(ClassicsHeader(activity))
        refresh_fpmp_pj.setEnableAutoLoadMore(true)//开启自动加载功能（非必须）
        //TODO 是否每次加载都要刷新
        refresh_fpmp_pj.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getModulePic("刷新")
            }
        })
        refresh_fpmp_pj.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getModulePic("加载")
            }
        })
    }

    override fun initView() {
        // All three ids must be present in the arguments or the !! throws; they are set on the
        // presenter before the adapter or any load uses it.
        presenter.setProjectId(arguments!!.getString("PROJECT_ID")!!)
        presenter.setPatrolId(arguments!!.getString("PATROL_ID")!!)
        presenter.setModuleId(arguments!!.getString("MODEL_ID")!!)
        // The cast does not copy, so the adapter and the presenter share one list, and changes the
        // presenter makes to it appear after a notify.
        patrolPicAdapter = PatrolPicAdapter(R.layout.itm_fm_patrol_pic, presenter.getDateList() as ArrayList<PatrolPicBean>)
        rv_fpmp_pjlist.layoutManager = GridLayoutManager(activity, 4)
        rv_fpmp_pjlist.itemAnimator = null//取消局部刷新的闪烁效果
        rv_fpmp_pjlist.adapter = patrolPicAdapter
        // Only these two child views raise onItemChildClick, and the when below tells them apart
        // by view id.
        patrolPicAdapter!!.addChildClickViewIds(R.id.img_ifpp_pic, R.id.cb_ifpp_model)
        patrolPicAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val patrolPic: PatrolPicBean = adapter.data[position] as PatrolPicBean
                when (view.id) {
                    R.id.img_ifpp_pic -> {//查看
                        // Both actions are refused with a toast when base64 is an empty string.
                        if (patrolPic.base64!=""){
                            ShowPicAct.startActivity(context!!, patrolPic.url!!.toString(), "", patrolPic.url!!)
                        }else{
                            StringUtils.show("图片数据为空")
                        }
                    }
                    R.id.cb_ifpp_model -> {//选择
                        if (patrolPic.base64!=""){
                            // The flag is read after changeClick, so the event reports the state
                            // that call left; a DealWithPatrolPic with the bean is posted whether
                            // the picture ended up selected or not.
                            presenter.changeClick(position)
                            val ifSelect = patrolPic.ifSelect
                            if (ifSelect) {
                                Timber.e("模块图--选中")
                                EventBus.getDefault().post(DealWithPatrolPic(patrolPic))
                            } else {
                                if (!ifSelect) {
                                    Timber.e("模块图--取消选中")
                                    EventBus.getDefault().post(DealWithPatrolPic(patrolPic))
                                }
                            }
                        }else{
                            StringUtils.show("图片数据为空")
                        }
                    }
                }
            }
        })
    }

    override fun showData(type: Int, pjData: List<PatrolPicBean>) {
        // Type 1 redraws from the shared list and ignores pjData, type 3 appends pjData through
        // the adapter, and type 2 only stops further loading; any other type does nothing.
        when (type) {
           1->{//下拉刷新
               refresh_fpmp_pj.finishRefresh()
               patrolPicAdapter!!.notifyDataSetChanged()
           }
           2->{//没有更多数据
               refresh_fpmp_pj.finishLoadMoreWithNoMoreData()
           }
           3->{//加载更多
               patrolPicAdapter!!.loadMore(pjData)
               refresh_fpmp_pj.finishLoadMore()
           }
        }
    }

    override fun noDataTip() {
        // Ends a pending refresh so the header stops, then tells the user the module has no
        // pictures yet.
        refresh_fpmp_pj.finishRefresh()
        StringUtils.show("巡检模块中暂未上传图片")
    }

    override fun loadingDialog(type: Boolean) {
        if (type){
            showLoad()
        }else{
            cancelLoad()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_patrol_module_pic
    }

    companion object {
        /**
         * These keys must match the ones initView reads, including MODEL_ID for the module id.
         */
        fun getInstance(projectid:String,patrolid:String,modelid:String): PatrolModulePicFm {
            val fragment = PatrolModulePicFm()
            val bundle = Bundle()
            bundle.putString("PROJECT_ID",projectid)
            bundle.putString("PATROL_ID",patrolid)
            bundle.putString("MODEL_ID",modelid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
