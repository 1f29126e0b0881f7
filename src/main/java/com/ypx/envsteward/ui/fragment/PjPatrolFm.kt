/*
 * Lists a project's patrol tables as expandable rows, and each row's buttons open report, module,
 * problem, sign or edit screens, ask before deleting, or open the generated report. getInstance
 * stores the project id and title, and initView copies them into the presenter before wiring the
 * list. onResume reloads the data every time the fragment comes back to the foreground, so the
 * list is fetched again after returning from the activities opened here. The presenter pushes rows
 * to showInfo and the loading state to loadingDialog, and it calls addSucceed to trigger another
 * load. Each CheckBean's openFlag holds the expansion state, and after a row is expanded no other
 * row stays open.
 */
package com.ypx.envsteward.ui.fragment

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.CheckAdapter
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.CheckBean
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.mvp.contract.PjPatrolFmC
import com.ypx.envsteward.mvp.present.PjPatrolFmP
import com.ypx.envsteward.ui.activity.AddPatrolAct
import com.ypx.envsteward.ui.activity.PatrolModelAct
import com.ypx.envsteward.ui.activity.PatrolProblemAct
import com.ypx.envsteward.ui.activity.PatrolReportAct
import com.ypx.envsteward.ui.activity.SignAct
import com.ypx.envsteward.ui.activity.WebTTAct
import com.ypx.envsteward.util.app.StringUtils

import java.io.File

import timber.log.Timber

class PjPatrolFm : BaseMvpFragment<PjPatrolFmC.IPresenter>(),PjPatrolFmC.IView {
    override fun getLayoutId(): Int = R.layout.fm_check_table
    override fun registerPresenter(): Class<PjPatrolFmP> = PjPatrolFmP::class.java
    /**
     * Null until initView, and dereferenced with !! afterwards.
     */
    private var checkAdapter: CheckAdapter? = null
    override fun onResume() {
        super.onResume()
        // Runs on each resume, not only the first one, so edits made in launched screens show up
        // in the list.
        presenter.getPjInfoData()
    }

    override fun initView() {
        // Both values must be set before any click handler reads them, and a missing argument
        // makes !! throw.
        presenter.projectId=arguments!!.getString("PROJECT_ID")!!
        presenter.titleName=arguments!!.getString("TITLE")!!
        // 设置项目列表适配器
        checkAdapter = CheckAdapter(R.layout.itm_fm_check, null)
        requireView().findViewById<RecyclerView>(R.id.rv_fct_list).layoutManager =
            GridLayoutManager(context!!, 1)
        requireView().findViewById<RecyclerView>(R.id.rv_fct_list).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.rv_fct_list).adapter = checkAdapter
        // Only these nine child views are registered, and taps on any other child view never reach
        // the listener.
        checkAdapter!!.addChildClickViewIds(R.id.ll_ifc_item,R.id.rl_ifc_report,R.id.rl_ifc_module,R.id.rl_ifc_change,R.id.rl_ifc_delete,R.id.rl_ifc_result,R.id.rl_ifc_sign_a,R.id.rl_ifc_sign_b,R.id.rl_ifc_read)
        checkAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, position: Int ->
            val bean = adapter.data[position] as CheckBean
            // Logs the clicked bean as JSON at error level.
            Timber.e("即将操作的巡检bean=" + Gson().toJson(bean))
            val items = adapter.data
            when (view.id) {
                // Works as an accordion. For example, if row 0 is open and row 2 is tapped, row 2
                // opens, row 0 is closed and the whole list refreshes because any row may have
                // changed. Closing a row refreshes only that row.
                R.id.ll_ifc_item -> {
                    bean.let{
                        it.openFlag=!it.openFlag
                    }
                    if (bean.openFlag) {
                        for (i in items.indices) {
                            val beanItem = items[i] as CheckBean
                            if (position != i) {
                                beanItem.openFlag=false
                            }
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.notifyItemChanged(position)
                    }
                }
                R.id.rl_ifc_report -> PatrolReportAct.startActivity(
                    context!!,
                    presenter.projectId,
                    bean.patrolId.toString(),
                    bean.name!!
                )
                R.id.rl_ifc_module -> PatrolModelAct.startActivity(
                    context!!,
                    presenter.projectId,
                    bean.patrolId.toString(),
                    bean.name!!
                )
                // On confirm, the bean is passed to AddPatrolAct as JSON, whereas the add button
                // passes an empty string in the same position.
                R.id.rl_ifc_change -> DialogUtils.patrolTipDialog(
                    context!!,
                    "确定修改\"" + bean.name + "\"巡检表的相关模块数据吗？",
                    object : DialogUtils.Execute {
                        override fun confirm() {
                            AddPatrolAct.startActivity(
                                activity!!,
                                presenter.projectId,
                                presenter.titleName,
                                Gson().toJson(bean)
                            )
                        }
                    }
                ).show()
                // Deletes only after confirmation, passing the patrolId as a string to the
                // presenter.
                R.id.rl_ifc_delete -> {
                    DialogUtils.patrolTipDialog(
                        context!!,
                        "确定删除\"" + bean.name + "\"巡检表吗？",
                        object : DialogUtils.Execute {
                            override fun confirm() {
                                presenter.deletePatrol(bean.patrolId.toString())
                            }
                        }
                    ).show()
                }
                R.id.rl_ifc_result -> PatrolProblemAct.startActivity(
                    context!!,
                    presenter.projectId,
                    bean.patrolId.toString(),
                    bean.name!!
                )
                // Both sign buttons open SignAct for the same patrol and differ only in the first
                // argument, "1" here and "2" below.
                R.id.rl_ifc_sign_a ->

                    SignAct.startActivity(
                        context!!,
                        "1",
                        bean.patrolId.toString()
                    )

                R.id.rl_ifc_sign_b -> SignAct.startActivity(
                    context!!,
                    "2",
                    bean.patrolId.toString()
                )
                R.id.rl_ifc_read ->{
                    // An empty reportUrl means no report exists yet, so the user is prompted to
                    // generate one instead of opening anything.
                    if(bean.reportUrl=="") StringUtils.show("请先生成报告") else{
                        // Any existing file under YPX/Doc with the report's name is deleted before
                        // WebTTAct is started.
                        val path: String = Environment.getExternalStorageDirectory().path + "/YPX/Doc"
                        val file = File(path, bean.reportName!!)
                        if (file.exists()) {
                            //文件存在，需要删除
                            Timber.e("删除本地文件")
                            file.delete()
                        }
                        // Hands the report URL and report name to the web screen, with an empty
                        // final argument.
                        WebTTAct.startWebActivity(context!!, "https://app-server.example", bean.reportUrl!!, bean.reportName!!, "")

                    }
                }
            }
        }
        // Opens AddPatrolAct with an empty fourth argument, unlike the edit path, which passes the
        // bean's JSON.
        requireView().findViewById<ImageView>(R.id.img_fct_add_patrol).setOnClickListener {
            Timber.e("点击的项目为3：" + presenter.titleName)
            AddPatrolAct.startActivity(
                activity!!,
                presenter.projectId,
                presenter.titleName,
                ""
            )
        }
    }


    override fun loadingDialog(isLarge: Boolean) {
        if (isLarge) showLoad() else cancelLoad()
    }

    override fun showInfo(infoList: List<CheckBean>) {
        // Replaces the list, so each row's expansion state comes from the openFlag of the newly
        // delivered beans.
        checkAdapter!!.setNewInstance(infoList)
    }

    override fun addSucceed(){
      // Reloads the list after the presenter reports success.
      presenter.getPjInfoData()
    }
    companion object{
        /**
         * Both arguments are required, because initView reads PROJECT_ID and TITLE with !!.
         */
        fun getInstance(project_id: String,title_name:String): PjPatrolFm {
            val fm = PjPatrolFm()
            val args = Bundle()
            args.putString("PROJECT_ID", project_id)
            args.putString("TITLE", title_name)
            fm.arguments=args
            return fm
        }
    }
}
