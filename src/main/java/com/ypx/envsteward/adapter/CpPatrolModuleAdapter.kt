/*
 * Binds each CpPatrolModuleBean2 to a row with its name and a result label taken from the nullable
 * status. Each branch that shows the label sets its text, colour and visibility together, so a
 * recycled row does not show another item's label.
 */
package com.ypx.envsteward.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.CpPatrolModuleBean2

class CpPatrolModuleAdapter(
    layoutResId: Int,
    data: MutableList<CpPatrolModuleBean2>?
) : BaseQuickAdapter<CpPatrolModuleBean2, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: CpPatrolModuleBean2) {

        holder.setText(R.id.tv_iacm_name,item.name)

        // There are three states: true shows "已完成" in the highlight colour, false shows "未处理" in
        // red, and null hides the label.
        when(item.status){
            true -> {
                holder.setText(R.id.tv_iacm_result,"已完成")
                holder.getView<TextView>(R.id.tv_iacm_result).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_iacm_result).setTextColor(context.getColor(R.color.color_3ac57c))
            }
            false -> {
                holder.setText(R.id.tv_iacm_result,"未处理")
                holder.getView<TextView>(R.id.tv_iacm_result).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_iacm_result).setTextColor(context.getColor(R.color.color_base_red))
            }
            // Only visibility changes here. The hidden view keeps its old text and colour until a
            // true or false item is bound to it again.
            null -> {
                holder.getView<TextView>(R.id.tv_iacm_result).visibility = View.GONE
            }


        }


    }
}
