/*
 * Shows a project's patrol attachment pictures in a four-column grid with pull-to-refresh and
 * load-more, and lets the user select pictures or add new ones. Arguments from getInstance go to
 * the presenter in initView, and the adapter is built over the presenter's own list. Refresh and
 * load-more call presenter.getModulePic, and the presenter reports back through showData,
 * noDataTip and insertPic. Selection changes are posted on EventBus as DealWithPatrolPic. A
 * picture picked through FileUtil.picChooser comes back in onActivityResult and is uploaded only
 * after the user confirms a dialog.
 */
package com.ypx.envsteward.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.PatrolPicAdapter
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.PatrolPicBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bus.DealWithPatrolPic
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.mvp.contract.PatrolPublicPicFmC
import com.ypx.envsteward.mvp.present.PatrolPublicPicFmP
import com.ypx.envsteward.ui.activity.ShowPicAct
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.app.StringUtils

import java.io.File

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class PatrolPublicPicFm : BaseMvpFragment<PatrolPublicPicFmC.IPresenter>(), PatrolPublicPicFmC.IView {
    private var patrolPicAdapter: PatrolPicAdapter? = null
    companion object {
        /**
         * Bundle keys written here must match the keys read in initView, and all three ids must be
         * non-null there because of the !! reads.
         */
        fun getInstance(projectid: String, patrolid: String, modelid: String): PatrolPublicPicFm {
            val f = PatrolPublicPicFm()
            val bundle = Bundle()
            bundle.putString("PROJECT_ID", projectid)
            bundle.putString("PATROL_ID", patrolid)
            bundle.putString("MODEL_ID", modelid)
            f.arguments = bundle
            return f
        }
    }

    override fun registerPresenter(): Class<PatrolPublicPicFmP> {
        return PatrolPublicPicFmP::class.java
    }

    override fun initData() {
        super.initData()
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_fpmp_pj).autoRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_fpmp_pj).setDragRate(0.5f)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_fpmp_pj).setRefreshHeader(ClassicsHeader(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_fpmp_pj).setEnableAutoLoadMore(true)
        // Refresh and load-more use the same presenter call with different string labels. The
        // presenter answers through showData or noDataTip.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_fpmp_pj).setOnRefreshListener { presenter.getModulePic("刷新") }
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_fpmp_pj).setOnLoadMoreListener{ presenter.getModulePic("加载") }
    }

    override fun initView() {
        presenter.setProjectId(arguments!!.getString("PROJECT_ID")!!)
        presenter.setPatrolId(arguments!!.getString("PATROL_ID")!!)
        presenter.setModuleId(arguments!!.getString("MODEL_ID")!!)

        // The adapter is built over presenter.dateList, so showData type 1 only has to call
        // notifyDataSetChanged. The cast throws unless dateList is really an ArrayList.
        patrolPicAdapter = PatrolPicAdapter(R.layout.itm_fm_patrol_pic, presenter.dateList as ArrayList<PatrolPicBean>)
        view!!.findViewById<RecyclerView>(R.id.rv_fpmp_pjlist).layoutManager = GridLayoutManager(activity,4)
        view!!.findViewById<RecyclerView>(R.id.rv_fpmp_pjlist).itemAnimator = null
        view!!.findViewById<RecyclerView>(R.id.rv_fpmp_pjlist).adapter = patrolPicAdapter!!
        patrolPicAdapter!!.addChildClickViewIds(R.id.img_ifpp_pic, R.id.cb_ifpp_model,R.id.rl_ifpp_add)
        // One listener handles all three child views registered above, choosing by the clicked
        // view's id. position indexes adapter.data.
        patrolPicAdapter!!.setOnItemChildClickListener { adapter, view, position -> run {
            val model: PatrolPicBean = adapter.data[position] as PatrolPicBean
            //打开的图片
            Timber.e("打开的图片="+ Gson().toJson(model))
            //项目Item点击事件
            when (view.id) {
                R.id.img_ifpp_pic -> {
                    // Both the image and the checkbox act only when base64 is non-empty. Otherwise
                    // they show the same toast.
                    if (model.base64 != "") {
                        ShowPicAct.startActivity(context!!, model.url!!.toString(), "", model.url!!)
                    } else {
                        StringUtils.show("图片数据为空")
                    }
                }
                R.id.cb_ifpp_model -> {
                    if (model.base64 != "") {
                        // ifSelect is read after changeClick(position), so it reflects the state
                        // that call left. The same event type is posted for selecting and
                        // unselecting, and subscribers can tell which from the model's ifSelect.
                        presenter.changeClick(position)//变更数据点击
                        if (model.ifSelect) {   //选中状态
                            Timber.e("附件图--选中")
                            EventBus.getDefault().post(DealWithPatrolPic(model))
                        } else {
                            if (!model.ifSelect) {//取消选中
                                Timber.e("附件图--取消选中")
                                EventBus.getDefault().post(DealWithPatrolPic(model))
                            }
                        }
                    } else {
                        StringUtils.show("图片数据为空")
                    }
                }
                R.id.rl_ifpp_add -> {   //+号按钮
                    FileUtil.picChooser(this@PatrolPublicPicFm)
                }
            }
        }}}


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.e(" \n选择图片的返回路径参数：requestCode=$requestCode \nresultCode=$resultCode \ndata=$data\n ")
        // Only a successful result for request code PictureConfig.CHOOSE_REQUEST is handled; anything else is ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // Only the first picked item is used, and its compressPath supplies both the local
            // path and the file name. data is assumed non-null when the result is OK.
            val picList = PictureSelector.obtainMultipleResult(data!!)
            Timber.e("图片路径为：" + Gson().toJson(picList))
            val addPicBean = PicFilesBean()
            addPicBean.localPath = picList[0].compressPath
            addPicBean.name = File(picList[0].compressPath).name
            // Nothing is uploaded until the user confirms the dialog. up() then hands the prepared
            // PicFilesBean to the presenter.
            DialogUtils.upPicTipDialog(activity!!,object : DialogUtils.UpPic{override fun up() {presenter.upPic(addPicBean)}}).show()
        }
    }

    override fun insertPic(picBean: PatrolPicBean) {
        // The new picture goes in at index 1, so whatever item sits at index 0 stays first. The
        // list must already hold at least one item.
        patrolPicAdapter!!.addData(1,picBean)
    }

    /**
     * Type 1 ends a refresh and redraws the shared list. Type 2 ends load-more with no more data.
     * Type 3 appends pjData and ends load-more. Any other type does nothing, and pjData is used
     * only by type 3.
     */
    override fun showData(type: Int, pjData: List<PatrolPicBean>) {
        when(type){
            1->{
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_fpmp_pj).finishRefresh()   //重置刷新窗口
                patrolPicAdapter!!.notifyDataSetChanged()
            }
            2->{ view!!.findViewById<SmartRefreshLayout>(R.id.refresh_fpmp_pj).finishLoadMoreWithNoMoreData()} // 加载且无数据
            3->{
                patrolPicAdapter!!.loadMore(pjData)
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_fpmp_pj).finishLoadMore()    }//重置加载
        }
    }

    /**
     * Only the refresh state is ended here, so a pending load-more is left unfinished.
     */
    override fun noDataTip() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_fpmp_pj).finishRefresh()   //重置刷新窗口
        StringUtils.show("附件库中暂未上传图片")
    }

    /**
     * true shows the base fragment's loading indicator and false hides it.
     */
    override fun loadingDialog(b: Boolean) {
        if (b) showLoad() else cancelLoad()
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_patrol_module_pic
    }
}
