/*
 * Draws check entries in several layouts chosen by view type: type 3 uses a fuel layout, while 4,
 * 5, 8, 9 and 10 share one name/value layout. multipleTestAdapter registers these layouts and must
 * run before any data is shown, because BaseMultiItemQuickAdapter needs a layout registered for
 * each type it meets. convert then switches on the holder's view type, fills the text fields and
 * sets the radio buttons from item.status. Type 10 can show an add entry in place of its content.
 */
package com.ypx.envsteward.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.ItemCheckA

class CompanyCheckItemMultipleAdapter : BaseMultiItemQuickAdapter<ItemCheckA, BaseViewHolder>() {

    /**
     * Maps each item type number to a layout. Types 4 to 10 reuse one layout, so the last two
     * branches of convert fill the same view ids.
     */
    fun multipleTestAdapter() {
        addItemType("3".toInt(), R.layout.itm_act_cp_module_check_fuel_item)
        addItemType(
            "4".toInt(),
            R.layout.itm_act_cp_module_check34789_item
        )
        addItemType("5".toInt(), R.layout.itm_act_cp_module_check34789_item)
        addItemType("8".toInt(), R.layout.itm_act_cp_module_check34789_item)
        addItemType("9".toInt(), R.layout.itm_act_cp_module_check34789_item)
        addItemType("10".toInt(), R.layout.itm_act_cp_module_check34789_item)
    }

    override fun convert(holder: BaseViewHolder, item: ItemCheckA) {
        // The library took the holder's view type from the entry's item type, so the branch always
        // matches the ids of the inflated layout.
        when (holder.itemViewType)
        {
            "3".toInt() -> {
                // Within the fuel layout, item.type decides how many rows show. "固体及液体燃料信息" fills
                // all five fields, ending with hgAmount and sAmount. "气体燃料信息" hides the third row
                // and puts h2SAmount in field 4. Any other type hides both extra rows and shows
                // only the name and value.
                when (item.type) {
                    "固体及液体燃料信息" -> {
                        holder.getView<LinearLayout>(R.id.ll_iacmcfi_two).visibility = View.VISIBLE
                        holder.getView<LinearLayout>(R.id.ll_iacmcfi_three).visibility = View.VISIBLE
                        holder.setText(R.id.tv_iacmcfi_1, item.facilityCodeName)
                        holder.setText(R.id.tv_iacmcfi_2, item.lowerHeating)
                        holder.setText(R.id.tv_iacmcfi_3, item.fuelName)
                        holder.setText(R.id.tv_iacmcfi_4, item.hgAmount)
                        holder.setText(R.id.tv_iacmcfi_5, item.sAmount)
                    }
                    "气体燃料信息" -> {
                        holder.getView<LinearLayout>(R.id.ll_iacmcfi_two).visibility = View.VISIBLE
                        holder.getView<LinearLayout>(R.id.ll_iacmcfi_three).visibility = View.GONE
                        holder.setText(R.id.tv_iacmcfi_1, item.facilityCodeName)
                        holder.setText(R.id.tv_iacmcfi_2, item.lowerHeating)
                        holder.setText(R.id.tv_iacmcfi_3, item.fuelName)
                        holder.setText(R.id.tv_iacmcfi_4, item.h2SAmount)
                    }
                    else -> {
                        holder.getView<LinearLayout>(R.id.ll_iacmcfi_two).visibility = View.GONE
                        holder.getView<LinearLayout>(R.id.ll_iacmcfi_three).visibility = View.GONE
                        holder.setText(R.id.tv_iacmcfi_1, item.name)
                        holder.setText(R.id.tv_iacmcfi_2, item.value)
                    }
                }
                // Status strings take the same three values as in the nested item adapter; any
                // other value leaves the radio buttons as the reused holder had them.
                when (item.status) {
                    "未检查" -> {
                        holder.getView<RadioButton>(R.id.rb_iacmcfi_is).isChecked = false
                        holder.getView<RadioButton>(R.id.rb_iacmcfi_no).isChecked = false
                    }
                    "符合" -> {
                        holder.getView<RadioButton>(R.id.rb_iacmcfi_is).isChecked = true
                        holder.getView<RadioButton>(R.id.rb_iacmcfi_no).isChecked = false
                    }
                    "不符合" -> {
                        holder.getView<RadioButton>(R.id.rb_iacmcfi_is).isChecked = false
                        holder.getView<RadioButton>(R.id.rb_iacmcfi_no).isChecked = true
                    }
                }
            }
            "4".toInt(), "5".toInt(), "8".toInt(), "9".toInt() -> {
                // Types 4, 5, 8 and 9 share one plain name/value row with status buttons; type 10
                // repeats this only when a name exists.
                holder.setText(R.id.tv_iacmc34789i_name, item.name)
                holder.setText(R.id.tv_iacmc34789i_value, item.value)
                when (item.status) {
                    "未检查" -> {
                        holder.getView<RadioButton>(R.id.rb_iacmc34789i_is).isChecked = false
                        holder.getView<RadioButton>(R.id.rb_iacmc34789i_no).isChecked = false
                    }
                    "符合" -> {
                        holder.getView<RadioButton>(R.id.rb_iacmc34789i_is).isChecked = true
                        holder.getView<RadioButton>(R.id.rb_iacmc34789i_no).isChecked = false
                    }
                    "不符合" -> {
                        holder.getView<RadioButton>(R.id.rb_iacmc34789i_is).isChecked = false
                        holder.getView<RadioButton>(R.id.rb_iacmc34789i_no).isChecked = true
                    }
                }
            }
            "10".toInt() -> {
                // 无名称时只显示添加入口
                if (item.name == null) {
                    // With no name only the add-summary row is visible, and the status buttons are
                    // not set in this case.
                    holder.getView<LinearLayout>(R.id.ll_iacmc34789i_use9_visibility).visibility = View.GONE
                    holder.getView<RelativeLayout>(R.id.rl_iacmc34789i_use9_add_summary).visibility = View.VISIBLE
                }
                else {
                    // The add-summary row is hidden again here because a reused holder may come
                    // from a nameless type 10 entry.
                    holder.getView<LinearLayout>(R.id.ll_iacmc34789i_use9_visibility).visibility = View.VISIBLE
                    holder.getView<RelativeLayout>(R.id.rl_iacmc34789i_use9_add_summary).visibility = View.GONE
                    holder.setText(R.id.tv_iacmc34789i_name, item.name)
                    holder.setText(R.id.tv_iacmc34789i_value, item.value)
                    when (item.status) {
                        "未检查" -> {
                            holder.getView<RadioButton>(R.id.rb_iacmc34789i_is).isChecked = false
                            holder.getView<RadioButton>(R.id.rb_iacmc34789i_no).isChecked = false
                        }
                        "符合" -> {
                            holder.getView<RadioButton>(R.id.rb_iacmc34789i_is).isChecked = true
                            holder.getView<RadioButton>(R.id.rb_iacmc34789i_no).isChecked = false
                        }
                        "不符合" -> {
                            holder.getView<RadioButton>(R.id.rb_iacmc34789i_is).isChecked = false
                            holder.getView<RadioButton>(R.id.rb_iacmc34789i_no).isChecked = true
                        }
                    }
                }
            }

        }

    }


}
