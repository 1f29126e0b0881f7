/*
 * Binds each PatrolListBean to a row with its name and result text, and colours the result by
 * matching the result string exactly.
 */
package com.ypx.envsteward.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.PatrolListBean

class PatrolListAdapter(
    layoutResId: Int,
    data: MutableList<PatrolListBean>?
) : BaseQuickAdapter<PatrolListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: PatrolListBean) {

        holder.setText(R.id.tv_iapl_name,item.name)
        holder.setText(R.id.tv_iapl_result,item.result)
        // "符合" is black, "不符合" red, "不完善" blue and "不涉及" green. Any other value, including a null
        // result, falls to purple. Every branch sets a colour, so a recycled row never keeps its
        // old one.
        when(item.result){
            "符合" ->{

                holder.getView<TextView>(R.id.tv_iapl_result).setTextColor(context.getColor(R.color.color_base_black))
            }
            "不符合" ->
                holder.getView<TextView>(R.id.tv_iapl_result).setTextColor(context.getColor(R.color.color_base_red))
            "不完善" ->
                holder.setTextColor(R.id.tv_iapl_result,context.getColor(R.color.color_base_blue))
            "不涉及" ->
                holder.setTextColor(R.id.tv_iapl_result,context.getColor(R.color.color_base_green))
            else ->
                holder.setTextColor(R.id.tv_iapl_result,context.getColor(R.color.color_base_purple))

        }

    }
}
