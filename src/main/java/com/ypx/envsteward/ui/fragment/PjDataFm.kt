/*
 * Lists a project's data entries in a single-column grid and opens DiagnosticCheckAct for a tapped
 * entry. initData passes the project id from the arguments to the presenter before asking it to
 * load, and the presenter delivers the result to showData. The adapter starts with null data, and
 * showData replaces its contents.
 */
package com.ypx.envsteward.ui.fragment

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.DataAdapter
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.DataBean
import com.ypx.envsteward.mvp.contract.PjDataFmC
import com.ypx.envsteward.mvp.present.PjDataFmP
import com.ypx.envsteward.ui.activity.DiagnosticCheckAct

class PjDataFm : BaseMvpFragment<PjDataFmC.IPresenter>(), PjDataFmC.IView {
    private var dataAdapter: DataAdapter? = null
    companion object {
        fun getInstance(project_id: String): PjDataFm {
            val f = PjDataFm()
            val bundle = Bundle()
            bundle.putString("PROJECT_ID", project_id)
            f.arguments = bundle
            return f
        }
    }

    override fun registerPresenter(): Class<PjDataFmP> {
        return PjDataFmP::class.java
    }

    override fun initData() {
        super.initData()
        // The id must be set before getPjDataData and before any item click, since the click reads
        // it back through presenter.getProjectId().
        presenter.setProjectId(arguments!!.getString("PROJECT_ID")!!)
        presenter.getPjDataData()
    }

    override fun initView() {
        dataAdapter = DataAdapter(R.layout.itm_fm_data, null)
        view!!.findViewById<RecyclerView>(R.id.rv_fpd_list).layoutManager = GridLayoutManager(context!!,1)
        view!!.findViewById<RecyclerView>(R.id.rv_fpd_list).itemAnimator = null
        view!!.findViewById<RecyclerView>(R.id.rv_fpd_list).adapter = dataAdapter!!
        dataAdapter!!.addChildClickViewIds(R.id.rl_ifd_item)
        dataAdapter!!.setOnItemChildClickListener { adapter, view, position -> run {
            val model: DataBean = adapter.data[position] as DataBean
            when (view.id) {
                // model.name must be non-null, or the !! throws. contentId is passed as its
                // toString() form.
                R.id.rl_ifd_item -> {DiagnosticCheckAct.startActivity(context!!,presenter.getProjectId() , model.contentId.toString(), model.name!!) }
            }
        }}
    }

    override fun showData(dataList: List<DataBean>) {
        // Each call replaces the whole list instead of appending to it.
        dataAdapter!!.setNewInstance(dataList)
    }

    override fun loadingDialog(b: Boolean) {
        if (b) showLoad() else cancelLoad()
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_project_data
    }
}
