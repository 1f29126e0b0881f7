/*
 * Binds each CpPatrolModuleBean2 to a row showing its name and a "问题：" line built from item.no,
 * always in the same orange-toned colour.
 */
package com.ypx.envsteward.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.CpPatrolModuleBean2

class CpPatrolProblemModuleAdapter(
    layoutResId: Int,
    data: MutableList<CpPatrolModuleBean2>?
) : BaseQuickAdapter<CpPatrolModuleBean2, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: CpPatrolModuleBean2) {

        holder.setText(R.id.tv_iacqm_name,item.name)
        // The value is put into a string template as it is, so if no were null the line would read
        // "问题：null".
        holder.setText(R.id.tv_iacqm_no,"问题：${item.no}")
        holder.getView<TextView>(R.id.tv_iacqm_no).setTextColor(context.getColor(R.color.color_ff763e))

    }
}
