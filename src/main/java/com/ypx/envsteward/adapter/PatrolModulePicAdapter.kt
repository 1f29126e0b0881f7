package com.ypx.envsteward.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.PatrolModelBean

/**
 * Report modules: the module name above a horizontal strip of the pictures chosen for it. The
 * strip adapter is built on every bind over the module's own picList, so a redraw after the list
 * changes shows the current choice.
 */
class PatrolModulePicAdapter(
    layoutResId: Int,
    data: MutableList<PatrolModelBean>?
) : BaseQuickAdapter<PatrolModelBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: PatrolModelBean) {
        holder.setText(R.id.tv_iaprn_name, item.name)
        val recyclerView = holder.getView<RecyclerView>(R.id.rv_iaprn_pics)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = ReportPicAdapter(R.layout.itm_act_report_pic, item.picList)
    }
}
