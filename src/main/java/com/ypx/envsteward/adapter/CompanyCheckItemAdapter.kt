/*
 * Binds one entry of the nested check list: the name, value and parameter name text, which of the
 * value, tip and parameter views are visible, and the two radio buttons that mirror item.status.
 * Visibility is decided first by useDialog and then overridden for dialog entries named "污染物"
 * according to isProblem. Each branch sets every view it touches explicitly because holders are
 * reused across entries.
 */
package com.ypx.envsteward.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.ItemCheckA

class CompanyCheckItemAdapter(layoutResId: Int, data: MutableList<ItemCheckA>?) :
    BaseQuickAdapter<ItemCheckA, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ItemCheckA) {
        holder.setText(R.id.tv_iacmci56_name, item.name)
        holder.setText(R.id.tv_iacmci56_value, item.value)
        holder.setText(R.id.tv_iacmci56_param_name, item.paramName)

        val useDialog = item.useDialog
        // The parameter name shows only for dialog entries not named "污染物"; the "污染物" case is
        // settled in the noExist block below.
        if (useDialog) {
            if (item.name == "污染物") holder.getView<TextView>(R.id.tv_iacmci56_param_name).visibility = View.GONE
            else holder.getView<TextView>(R.id.tv_iacmci56_param_name).visibility = View.VISIBLE
        }
        else if (!useDialog) {
            holder.getView<TextView>(R.id.tv_iacmci56_param_name).visibility = View.GONE
        }
        // True only for dialog entries named "污染物", which is the same test CompanyCheckAdapter
        // uses to route taps to itemChange.
        val noExist = item.useDialog && item.name == "污染物"
        if (noExist)
        {
            holder.getView<TextView>(R.id.tv_iacmci56_value).setTextColor(context.getColor(R.color.color_3ac57c))
            holder.getView<LinearLayout>(R.id.ll_iacmci56_click_tip).visibility = View.VISIBLE

            val isProblem = item.isProblem
            if (isProblem)
            {
                // INVISIBLE rather than GONE keeps the value's space reserved in the row.
                holder.getView<TextView>(R.id.tv_iacmci56_value).visibility = View.INVISIBLE
                holder.getView<LinearLayout>(R.id.ll_iacmci56_click_tip).visibility = View.GONE
                holder.getView<TextView>(R.id.tv_iacmci56_param_name).visibility = View.VISIBLE
            }
            else if (!isProblem)
            {
                holder.getView<TextView>(R.id.tv_iacmci56_value).visibility = View.VISIBLE
                holder.getView<LinearLayout>(R.id.ll_iacmci56_click_tip).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_iacmci56_param_name).visibility = View.GONE
            }
        }
        else if (!noExist) {
            // Ordinary entries show the value in color_666666 and never show the click tip.
            holder.getView<TextView>(R.id.tv_iacmci56_value).setTextColor(context.getColor(R.color.color_666666))
            holder.getView<TextView>(R.id.tv_iacmci56_value).visibility = View.VISIBLE
            holder.getView<LinearLayout>(R.id.ll_iacmci56_click_tip).visibility = View.GONE
        }

        //是：符合 否：不符合 未：未检查
        when (item.status) {
            "未检查" ->
            {
                // A status outside these three strings matches no branch and leaves both buttons
                // as the reused holder last had them.
                holder.getView<RadioButton>(R.id.rb_iacmc56_is).isChecked = false
                holder.getView<RadioButton>(R.id.rb_iacmc56_no).isChecked = false
            }
            "符合" ->
            {
                holder.getView<RadioButton>(R.id.rb_iacmc56_is).isChecked = true
                holder.getView<RadioButton>(R.id.rb_iacmc56_no).isChecked = false
            }
            "不符合" ->
            {
                holder.getView<RadioButton>(R.id.rb_iacmc56_is).isChecked = false
                holder.getView<RadioButton>(R.id.rb_iacmc56_no).isChecked = true
            }
        }
    }
}
