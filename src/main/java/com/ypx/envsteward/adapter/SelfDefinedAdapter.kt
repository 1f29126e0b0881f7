/*
 * Shows check items as rows with a name, a value and a pair of radio buttons that reflect whether
 * the item conforms. multipleTestAdapter maps item types 1 to 13 to one shared layout, because the
 * multi-item base adapter looks up each row's layout by its item type. changeData writes a new
 * status into one item and redraws that row, and convert turns the status back into radio-button
 * states.
 */
package com.ypx.envsteward.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.CompanyCheckBeanA

/**
 * Passing null starts the adapter with no items, so rows only appear once data is supplied.
 */
class SelfDefinedAdapter : BaseMultiItemQuickAdapter<CompanyCheckBeanA, BaseViewHolder>(null) {
    fun multipleTestAdapter() {
        // Integer.parseInt of these literals yields the plain ints 1 through 13. Every type gets
        // the same layout, so the type never changes how a row looks.
        addItemType(Integer.parseInt("1"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("2"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("3"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("4"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("5"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("6"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("7"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("8"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("9"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("10"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("11"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("12"), R.layout.itm_act_cp_module_check1)
        addItemType(Integer.parseInt("13"), R.layout.itm_act_cp_module_check1)
    }

    override fun convert(holder: BaseViewHolder, item: CompanyCheckBeanA) {
        holder.setText(R.id.tv_iacmc1_name, item.name)
        holder.setText(R.id.tv_iacmc1_value, item.value)
        // Only the row named 行业类别 gets the green value colour and the visible click hint. The else
        // branch resets both, because a recycled view may still carry the highlight from an
        // earlier row.
        if (item.name == "行业类别") run {
            holder.getView<TextView>(R.id.tv_iacmc1_value).setTextColor(context.getColor(R.color.color_3ac57c))
            holder.getView<LinearLayout>(R.id.ll_iacmc1_click_tip).visibility = View.VISIBLE
        } else run {
            holder.getView<TextView>(R.id.tv_iacmc1_value).setTextColor(context.getColor(R.color.color_666666))
            holder.getView<LinearLayout>(R.id.ll_iacmc1_click_tip).visibility = View.GONE
        }
        // Both buttons are set in each known state, so a recycled row does not keep an old check.
        // A status other than these three leaves the buttons as the previous bind left them.
        when (item.status) {
            "未检查" -> {
                holder.getView<RadioButton>(R.id.rb_iacmc1_is).isChecked = false
                holder.getView<RadioButton>(R.id.rb_iacmc1_no).isChecked = false
            }
            "不符合" -> {
                holder.getView<RadioButton>(R.id.rb_iacmc1_is).isChecked = false
                holder.getView<RadioButton>(R.id.rb_iacmc1_no).isChecked = true
            }
            "符合" -> {
                holder.getView<RadioButton>(R.id.rb_iacmc1_is).isChecked = true
                holder.getView<RadioButton>(R.id.rb_iacmc1_no).isChecked = false
            }
        }
    }

    /**
     * 变化数据状态
     * @param position
     */
    fun changeData(position: Int,flag:String) {
        // position must be a valid index into data. The row is redrawn at once so that convert
        // shows the new flag. Only the three status strings handled in convert change the radio
        // buttons.
        data[position].status = flag
        notifyItemChanged(position)
    }

}
