package com.ypx.envsteward.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.CheckBean

/**
 * Patrol-table rows. The header shows name and date; the action block below it is shown only
 * while openFlag is true. Both states are set on every bind because rows are recycled.
 */
class CheckAdapter(
    layoutResId: Int,
    data: MutableList<CheckBean>?
) : BaseQuickAdapter<CheckBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: CheckBean) {
        holder.setText(R.id.tv_ifc_name, item.name)
        holder.setText(R.id.tv_ifc_date_time, item.dateTime)
        holder.setText(R.id.tv_ifc_scope, item.scope)
        holder.setText(R.id.tv_ifc_comment, item.comment)
        if (item.openFlag) {
            holder.getView<ImageView>(R.id.img_ifc_swich).setImageResource(R.drawable.img_icon_close)
            holder.getView<LinearLayout>(R.id.ll_ifc_content).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.img_ifc_swich).setImageResource(R.drawable.img_icon_open)
            holder.getView<LinearLayout>(R.id.ll_ifc_content).visibility = View.GONE
        }
    }
}
