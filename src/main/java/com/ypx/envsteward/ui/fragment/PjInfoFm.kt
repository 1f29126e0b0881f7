/*
 * Shows one project's information entries in a single-column list and opens DiagnosticCheckAct for
 * the tapped entry. getInstance puts the project id into the arguments, and initData hands it to
 * the presenter before asking the presenter to load. The presenter answers through showInfo, which
 * fills the list, and through loadingDialog, which toggles the loading indicator. showInfo and the
 * click listener both rely on infoAdapter having been created in initView.
 */
package com.ypx.envsteward.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.InfoAdapter
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.InfoBean
import com.ypx.envsteward.mvp.contract.PjInfoFmC
import com.ypx.envsteward.mvp.present.PjInfoFmP
import com.ypx.envsteward.ui.activity.DiagnosticCheckAct

class PjInfoFm : BaseMvpFragment<PjInfoFmC.IPresenter>(),PjInfoFmC.IView {
    override fun getLayoutId(): Int = R.layout.fm_project_info
    override fun registerPresenter(): Class<PjInfoFmP> = PjInfoFmP::class.java
    /**
     * Stays null until initView builds it, and every later use dereferences it with !!.
     */
    private var infoAdapter: InfoAdapter? = null
    override fun initView() {
        // 设置项目列表适配器
        infoAdapter = InfoAdapter(R.layout.itm_fm_info, null)
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        requireView().findViewById<RecyclerView>(R.id.rv_fpi_list).layoutManager =
            GridLayoutManager(context!!, 1)
        requireView().findViewById<RecyclerView>(R.id.rv_fpi_list).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.rv_fpi_list).adapter = infoAdapter
        // Only rl_ifi_item is registered, so the child-click listener below fires for that view
        // alone.
        infoAdapter!!.addChildClickViewIds(R.id.rl_ifi_item)
        infoAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, position: Int ->
            if (view.id == R.id.rl_ifi_item) {
               // The cast assumes every adapter entry is an InfoBean, which holds because showInfo
               // is the only place that supplies data.
               val bean = adapter.data[position] as InfoBean
                // Passes the presenter's project id, the entry's contentId as a string and its
                // name, and the name must be non-null because of !!.
                DiagnosticCheckAct.startActivity(
                    context!!,
                    presenter.getProjectId(),
                    bean.contentId.toString(),
                    bean.name!!
                )
            }
        }
    }


    override fun initData() {
        super.initData()
        // The project id has to reach the presenter before getPjInfoData, and a missing PROJECT_ID
        // argument makes !! throw.
        presenter.setProjectId(arguments!!.getString("PROJECT_ID")!!)
        presenter.getPjInfoData()
    }

    override fun showInfo(infoList: List<InfoBean>) {
        // setNewInstance replaces the whole list with infoList.
        infoAdapter!!.setNewInstance(infoList)
    }

    override fun loadingDialog(isLarge: Boolean) {
        if (isLarge) showLoad() else cancelLoad()
    }

    companion object{
        /**
         * Use this instead of the constructor so that PROJECT_ID is present when initData reads
         * it.
         */
        fun getInstance(project_id: String): PjInfoFm {
            val fm = PjInfoFm()
            val args = Bundle()
            args.putString("PROJECT_ID", project_id)
            fm.arguments=args
            return fm
        }
    }
}
