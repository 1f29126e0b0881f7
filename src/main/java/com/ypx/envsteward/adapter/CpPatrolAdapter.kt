/*
 * Binds each CpPatrolBean to a row that shows its name, tints that name by status, and opens or
 * collapses a content block under it. BaseQuickAdapter calls convert for every row it binds, and
 * each branch here sets the colour, icon and visibility outright, so a recycled row does not keep
 * the previous item's look.
 */
package com.ypx.envsteward.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.CpPatrolBean

class CpPatrolAdapter(
    layoutResId: Int,
    data: MutableList<CpPatrolBean>?
) : BaseQuickAdapter<CpPatrolBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: CpPatrolBean) {

        holder.setText(R.id.tv_ifcp_name,item.name)

        // A null status gets the same plain colour as false, so only status == true gets the
        // highlight colour.
        when(item.status){
            true -> holder.getView<TextView>(R.id.tv_ifcp_name).setTextColor(context.getColor(R.color.color_3ac57c))
            false -> holder.getView<TextView>(R.id.tv_ifcp_name).setTextColor(context.getColor(R.color.color_333333))
            null -> holder.getView<TextView>(R.id.tv_ifcp_name).setTextColor(context.getColor(R.color.color_333333))
        }

        // The switch icon and the visibility of ll_ifcp_content are set together, so the icon
        // matches whether the block is shown. GONE also removes the block's space from the row.
        when(item.openFlag){
            true -> {
                holder.getView<ImageView>(R.id.img_ifcp_swich).setImageResource(R.drawable.img_icon_close)
                holder.getView<LinearLayout>(R.id.ll_ifcp_content).visibility = View.VISIBLE
            }
            false -> {
                holder.getView<ImageView>(R.id.img_ifcp_swich).setImageResource(R.drawable.img_icon_open)
                holder.getView<LinearLayout>(R.id.ll_ifcp_content).visibility = View.GONE
            }

        }

    }
}
