/*
 * Shows the report modules of one patrol order, lets the user attach pictures to each module and
 * asks for a PDF report. initData passes the launch intent to the presenter and loads the modules,
 * which come back through showDataList. Tapping a module opens PatrolPicAct; chosen pictures
 * return as DealWithPatrolPic events on the main thread and are handed to presenter.setPic, while
 * refreshData redraws the list. EventBus registration in initView is paired with unregistration in
 * onDestroy. When a report is generated, openData removes any local copy of the same name and
 * opens the file URL in WebTTAct.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.PatrolModulePicAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.FilesBean
import com.ypx.envsteward.data.bean.PatrolModelBean
import com.ypx.envsteward.data.bus.DealWithPatrolPic
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolReportActC
import com.ypx.envsteward.mvp.present.PatrolReportActP
import java.io.File
import kotlinx.android.synthetic.main.act_patrol_report.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * 工单巡检报告模板
 */
class PatrolReportAct : BaseMvpActivity<PatrolReportActC.IPresenter>(), PatrolReportActC.IView {

    override fun registerPresenter(): Class<PatrolReportActP> {
        return PatrolReportActP::class.java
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
        return R.layout.act_patrol_report
    }

    /**
     * Null until initView builds it; showDataList, refreshData and the click handler all use !! on
     * it.
     */
    private var patrolModulePicAdapter: PatrolModulePicAdapter? = null

    override fun initData() {
        super.initData()
        val intent = intent
        // The intent has to reach the presenter before getAllModel, which needs the ids it
        // carries.
        presenter.setIntentData(intent)
        presenter.getAllModel()
    }

    /**
     * 接收到图片信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealwithpic(event: DealWithPatrolPic) {
        // EventBus runs this on the main thread, so the presenter can update the list directly
        // from here.
        val picBean = event.picBean
        presenter.setPic(picBean)
        Timber.e("id=" + picBean.id + "  url=" + picBean.url + "  类型=" + picBean.picType + "  是否选中=" + picBean.ifSelect)
    }

    /**
     * The EventBus registration at the top of this method is what lets dealwithpic receive picture
     * events.
     */
    override fun initView() {
        //注册eventbus
        EventBus.getDefault().register(this)

        rl_vtb_toolbar_back.setOnClickListener { finish() }

        tv_apr_generate_report.setOnClickListener {
            //生成报告
            presenter.generateReport()
        }

        rl_vtb_toolbar_back_all.visibility = View.VISIBLE
        rl_vtb_toolbar_back_all.setOnClickListener {
            val intent =
                Intent(SessionManager.Config.context, MainActivity::class.java)
            startActivity(intent)
        }

        patrolModulePicAdapter = PatrolModulePicAdapter(
            R.layout.itm_act_patrol_report_notes,
            null
        )
        //设置列表
        val layoutManager = GridLayoutManager(this, 1)
        // A grid with one span lays the modules out as a single column.
        rv_apr_list.layoutManager = layoutManager
        rv_apr_list!!.itemAnimator = null
        rv_apr_list.adapter = patrolModulePicAdapter
        patrolModulePicAdapter!!.addChildClickViewIds(R.id.rl_iaprn_item)
        patrolModulePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.rl_iaprn_item) {
                val patrolModelBean = adapter.data[position] as PatrolModelBean
                // Passes the project id, patrol id, module name and module id; a null name or
                // modelId throws here.
                PatrolPicAct.startActivity(
                    this@PatrolReportAct,
                    presenter.getProjectId(),
                    patrolModelBean.patrolId.toString(),
                    patrolModelBean.name!!,
                    patrolModelBean.modelId!!.toString()
                )
                // Records which module was opened, so later picture events can be tied to it.
                presenter.setModuleId(patrolModelBean.modelId!!.toString())
                // The module's current pictures are dropped and the row redrawn before the picture
                // screen sends anything back.
                patrolModelBean.picList.clear()
                patrolModulePicAdapter!!.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * content_id is stored under PATROL_ID, the same key PatrolProblemAct uses.
         */
        fun startActivity(
            context: Context,
            project_id: String,
            content_id: String,
            title_name: String
        ) {
            val intent = Intent(context, PatrolReportAct::class.java)
            intent.putExtra("PROJECT_ID", project_id)
            intent.putExtra("PATROL_ID", content_id)
            intent.putExtra("TITLE", title_name)
            context.startActivity(intent)
        }
    }

    override fun showDataList(dataList: List<PatrolModelBean>) {
        patrolModulePicAdapter!!.setNewInstance(dataList)
    }

    override fun refreshData() {
        Timber.e("数据刷新了")
        patrolModulePicAdapter!!.notifyDataSetChanged()
    }

    override fun openData(filesBean: FilesBean, patrolid: String, patrolname: String) {
        // The file lives at <external storage>/YPX/Doc. For patrolname "A" and patrolid "7" it is
        // named "A-巡检报告-7.pdf", and an existing file of that name is deleted first.
        val sdCardDir: File = Environment.getExternalStorageDirectory() //获取SDCard目录
        val saveFile =
            File(sdCardDir.path + "/YPX/Doc", "$patrolname-巡检报告-$patrolid.pdf")
        if (saveFile.exists()) {
            Timber.e("删除本地文件")
            saveFile.delete()
        }
        // Opens the report in WebTTAct with a fixed base address, the file URL (throws if url is
        // null), the same file name and an empty last argument.
        WebTTAct.startWebActivity(
            this,
            "https://steward.example",
            filesBean.url!!,
            "$patrolname-巡检报告-$patrolid.pdf",
            ""
        )
    }

    override fun loadingDialog(b: Boolean) {
        if (b) showLoad() else cancelLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops event delivery to this destroyed activity and releases EventBus's
        // reference to it.
        EventBus.getDefault().unregister(this)
    }

}
