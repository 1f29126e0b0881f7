/*
 * Shows a company inspection checklist as a RecyclerView whose rows are CompanyCheckBeanA entries,
 * each drawn with a layout chosen by its item type. multipleTestAdapter must run before data is
 * shown, so that each type it lists is tied to a layout. convert then fills the row. Types 3, 4,
 * 5, 8, 9 and 10 each hold a nested CompanyCheckItemMultipleAdapter listing the row's ItemCheckA
 * children. Clicks on rows and buttons are forwarded to item34789 with the outer row position and
 * the child index. The host then writes the new status back through changeData or changeDataItem,
 * which re-binds the outer row.
 */
package com.ypx.envsteward.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.CompanyCheckBeanA
import com.ypx.envsteward.data.bean.ItemCheckA
import com.ypx.envsteward.util.app.StringUtils

import timber.log.Timber

class CompanyCheckMultipleAdapter : BaseMultiItemQuickAdapter<CompanyCheckBeanA, BaseViewHolder>() {

    /**
     * Callbacks for clicks inside nested lists: position is the outer row's layout position at
     * click time, and itemPosition is the child's index in that row's nested list. clickAddBtn
     * receives only the child's reportType.
     */
    interface Item34789 {
        fun clickRadioBtnIs(itemCheckA: ItemCheckA, position: Int, itemPosition: Int)
        fun clickRadioBtnNo(itemCheckA: ItemCheckA, position: Int, itemPosition: Int)
        fun clickChildItem(itemCheckA: ItemCheckA, position: Int, itemPosition: Int)
        fun clickAddBtn(type: String)
    }

    /**
     * Must be set before any nested list is clicked, because every click handler dereferences it
     * with !! and would throw a NullPointerException if it were still null.
     */
    var item34789: Item34789? = null

    /**
     * Ties each item type to its layout. Types 3, 4, 5, 8 and 9 share one layout, and so do 11 and
     * 12. Types 6 and 7 get no layout, so rows of those types have nothing to inflate.
     */
    fun multipleTestAdapter() {
        super.addItemType(1.toString().toInt(), R.layout.itm_act_cp_module_check1)
        super.addItemType(2.toString().toInt(), R.layout.itm_act_cp_module_check2)
        super.addItemType(3.toString().toInt(), R.layout.itm_act_cp_module_check3)
        super.addItemType(4.toString().toInt(), R.layout.itm_act_cp_module_check3)
        super.addItemType(5.toString().toInt(), R.layout.itm_act_cp_module_check3)
        super.addItemType(8.toString().toInt(), R.layout.itm_act_cp_module_check3)
        super.addItemType(9.toString().toInt(), R.layout.itm_act_cp_module_check3)
        super.addItemType(10.toString().toInt(), R.layout.itm_act_cp_module_check9)
        super.addItemType(11.toString().toInt(), R.layout.itm_act_cp_module_check11)
        super.addItemType(12.toString().toInt(), R.layout.itm_act_cp_module_check11)
        super.addItemType(13.toString().toInt(), R.layout.itm_act_cp_module_check10)
    }


    /**
     * Called for every bind, including when a recycled view is reused. Every view state set here
     * (colors, visibility, checks, nested adapter) is therefore set on each branch, so no earlier
     * row's state is left behind.
     */
    override fun convert(holder: BaseViewHolder, item: CompanyCheckBeanA) {
        //单选按钮
        fun changeRadioBtn(status: String?, rbIsId: Int, rbNoId: Int) {
            // "符合" and "不符合" check one button. "未检查", any other value or a null status
            // clears both, so a recycled view never keeps an earlier row's check.
            when (status) {
                "符合" -> {
                    holder.getView<RadioButton>(rbIsId).isChecked = true
                    holder.getView<RadioButton>(rbNoId).isChecked = false
                }
                "不符合" -> {
                    holder.getView<RadioButton>(rbIsId).isChecked = false
                    holder.getView<RadioButton>(rbNoId).isChecked = true
                }
                else -> {
                    holder.getView<RadioButton>(rbIsId).isChecked = false
                    holder.getView<RadioButton>(rbNoId).isChecked = false
                }
            }
        }

        // Picks the binding by the type the row was inflated with, which matches a layout
        // registered in multipleTestAdapter.
        when (holder.itemViewType) {
            1.toString().toInt() -> {
                holder.setText(R.id.tv_iacmc1_name, item.name)
                holder.setText(R.id.tv_iacmc1_value, item.value)
                // Only the row whose name equals "行业类别" gets the highlight color and the visible
                // tip. The else branch restores the default color and hides the tip, so a recycled
                // view does not carry them over.
                val isHangye = item.name == "行业类别"
                if (isHangye) {
                    holder.getView<TextView>(R.id.tv_iacmc1_value).setTextColor(context.getColor(R.color.color_3ac57c))
                    holder.getView<LinearLayout>(R.id.ll_iacmc1_click_tip).visibility = View.VISIBLE
                } else {
                    holder.getView<TextView>(R.id.tv_iacmc1_value).setTextColor(context.getColor(R.color.color_666666))
                    holder.getView<LinearLayout>(R.id.ll_iacmc1_click_tip).visibility = View.GONE
                }
                changeRadioBtn(item.status, R.id.rb_iacmc1_is, R.id.rb_iacmc1_no)
            }
            2.toString().toInt() -> {
                holder.setText(R.id.tv_iacmc2_facility_name, item.facilityName)
                // A full-width colon is appended to the parameter name, so a name "X" shows as
                // "X：".
                holder.setText(R.id.tv_iacmc2_param_name, item.paramName + "：")
                holder.setText(R.id.tv_iacmc2_param_capbility, item.paramCapbility)
                holder.setText(R.id.tv_iacmc2_param_unit, item.paramUnit)
                holder.setText(R.id.tv_iacmc2_number, item.number)
                holder.setText(R.id.tv_iacmc2_number_unit, item.numberUnit)
                changeRadioBtn(item.status, R.id.rb_iacmc2_is, R.id.rb_iacmc2_no)
            }
            3.toString().toInt(),
            4.toString().toInt(),
            5.toString().toInt(),
            8.toString().toInt(),
            9.toString().toInt()
            -> {
                // modelId is compared through toString, so a value of 3 matches whether it is
                // stored as a number or as text. Such rows show the type field, and all others
                // show nameCode.
                if (item.modelId.toString() == "3") {
                    holder.setText(R.id.tv_iacmc3_name, item.type)
                } else {
                    holder.setText(R.id.tv_iacmc3_name, item.nameCode)
                }
                // A new nested adapter is built on every bind. Its listeners close over this
                // holder, so they always report the row the view currently shows.
                val adapter = CompanyCheckItemMultipleAdapter()
                adapter.multipleTestAdapter()
                val rcv = holder.getView<RecyclerView>(R.id.rcv_iacmc3_list)
                val lineView = holder.getView<View>(R.id.view_vle_line_eeeeee)
                //是否展开列表，true为展开
                val switchForm = item.switch
                // When switch is true the child list and divider are shown and the image is set to
                // the close icon; otherwise the child list and divider are hidden and the image is
                // set to the open icon.
                if (switchForm) {
                    rcv.visibility = View.VISIBLE
                    lineView.visibility = View.VISIBLE
                    holder.getView<ImageView>(R.id.img_iacmc3_switch).setImageResource(R.drawable.img_icon_close)
                } else if (!switchForm) {
                    rcv.visibility = View.GONE
                    lineView.visibility = View.GONE
                    holder.getView<ImageView>(R.id.img_iacmc3_switch).setImageResource(R.drawable.img_icon_open)
                }
                // A span count of 1 lays the children out as a single column.
                rcv.layoutManager = GridLayoutManager(context, 1)
                rcv.adapter = adapter
                adapter.setOnItemClickListener { adapter, view, position ->
                    val item = adapter.data[position] as ItemCheckA //当前点击的item
                    // The layout position is read when the click happens, not when the row is
                    // bound, so it stays correct after rows above have been inserted or removed.
                    val layoutPosition = holder.layoutPosition
                    item34789!!.clickChildItem(item, layoutPosition, position)
                }
                // These four ids cover the yes/no buttons of both child layouts the nested adapter
                // can inflate. Only views registered here reach the child click listener below.
                adapter.addChildClickViewIds(
                    R.id.rb_iacmc34789i_is,
                    R.id.rb_iacmc34789i_no,
                    R.id.rb_iacmcfi_is,
                    R.id.rb_iacmcfi_no
                )
                adapter.setOnItemChildClickListener { adapter, view, position ->
                    var item = adapter.data[position] as ItemCheckA
                    val layoutPosition = holder.layoutPosition
                    when (view.id) {
                        R.id.rb_iacmc34789i_is,
                        R.id.rb_iacmcfi_is -> {
                            item34789!!.clickRadioBtnIs(item, layoutPosition, position)
                        }
                        R.id.rb_iacmc34789i_no,
                        R.id.rb_iacmcfi_no -> {
                            item34789!!.clickRadioBtnNo(item, layoutPosition, position)
                        }

                    }
                }
                // The nested adapter is handed the row's own items list. After changeDataItem
                // edits that list and re-binds the row, a fresh adapter shows the new child
                // statuses.
                adapter.setNewInstance(item.items)
            }
            // Type 10 works like the grouped types above, but also shows a main-content block and
            // lets the nested list offer an add entry.
            10.toString().toInt() -> {
                holder.setText(R.id.tv_iacmc9_name, item.nameCode)
                holder.setText(R.id.tv_iacmc9_main_content, item.mainContent)
                val adapter = CompanyCheckItemMultipleAdapter()
                adapter.multipleTestAdapter()
                val rcv = holder.getView<RecyclerView>(R.id.rcv_iacmc9_list)
                val lineView = holder.getView<View>(R.id.view_vle_line_eeeeee)
                val llMianMsg = holder.getView<LinearLayout>(R.id.ll_iacmc9_main_content)
                //是否展开列表，true为展开
                val switchForm = item.switch
                if (switchForm) {
                    rcv.visibility = View.VISIBLE
                    lineView.visibility = View.VISIBLE
                    // The main-content block expands and collapses together with the child list.
                    llMianMsg.visibility = View.VISIBLE
                    holder.getView<ImageView>(R.id.img_iacmc9_switch).setImageResource(R.drawable.img_icon_close)
                } else if (!switchForm) {
                    rcv.visibility = View.GONE
                    lineView.visibility = View.GONE
                    llMianMsg.visibility = View.GONE
                    holder.getView<ImageView>(R.id.img_iacmc9_switch).setImageResource(R.drawable.img_icon_open)
                }
                rcv.layoutManager = GridLayoutManager(context, 1)
                rcv.adapter = adapter
                adapter.setOnItemClickListener { adapter, view, position ->
                    val item = adapter.data[position] as ItemCheckA //当前点击的item
                    val layoutPosition = holder.layoutPosition
                    // A child with a null name is taken as the add entry. Its reportType is passed
                    // to clickAddBtn instead of treating it as a normal child click.
                    if (item.name == null) { //添加按钮的点击
                        item34789!!.clickAddBtn(item.reportType!!)
                    } else {
                        item34789!!.clickChildItem(item, layoutPosition, position)
                    }
                }
                // The add-summary id is registered alongside the yes/no buttons, so taps on it
                // reach the child click listener.
                adapter.addChildClickViewIds(
                    R.id.rb_iacmc34789i_is,
                    R.id.rb_iacmc34789i_no,
                    R.id.rl_iacmc34789i_use9_add_summary
                )
                adapter.setOnItemChildClickListener { adapter, view, position ->
                    var item = adapter.data[position] as ItemCheckA
                    val layoutPosition = holder.layoutPosition
                    when (view.id) {
                        R.id.rb_iacmc34789i_is -> {
                            item34789!!.clickRadioBtnIs(item, layoutPosition, position)
                        }
                        R.id.rb_iacmc34789i_no -> {
                            item34789!!.clickRadioBtnNo(item, layoutPosition, position)
                        }
                        // Tapping the add-summary view inside a child raises the same clickAddBtn
                        // callback as tapping the add entry itself.
                        R.id.rl_iacmc34789i_use9_add_summary ->{ //点击添加批量的按钮
                            // Logs the clicked child as JSON at error level through Timber.
                            Timber.e("点击的item=" + Gson().toJson(item))
                            item34789!!.clickAddBtn(item.reportType!!)
                        }
                    }
                }
                adapter.setNewInstance(item.items)
            }
            // Type 13 shows a problem, its measure and a time requirement, and has its own yes/no
            // pair.
            13.toString().toInt() -> {
                holder.setText(R.id.tv_iacmc10_problem, item.problems)
                holder.setText(R.id.tv_iacmc10_measure, item.measure)
                holder.setText(R.id.tv_iacmc10_time_requirement, item.timeRequirement)
                changeRadioBtn(item.status, R.id.rb_iacmc10_is, R.id.rb_iacmc10_no)
            }
            // Types 11 and 12 share a layout that shows only a name and a yes/no pair.
            11.toString().toInt(),
            12.toString().toInt()
            -> {
                holder.setText(R.id.tv_iacmc11_name, item.name)
                changeRadioBtn(item.status, R.id.rb_iacmc11_is, R.id.rb_iacmc11_no)
            }
            4.toString().toInt(),
            5.toString().toInt(),
            8.toString().toInt(),
            9.toString().toInt()
            -> {
                holder.setText(R.id.tv_iacmc3_name, item.nameCode)
                val adapter = CompanyCheckItemMultipleAdapter()
                adapter.multipleTestAdapter()
                val rcv = holder.getView<RecyclerView>(R.id.rcv_iacmc3_list)
                val lineView = holder.getView<View>(R.id.view_vle_line_eeeeee)
                //是否展开列表，true为展开
                val switchForm = item.switch
                if (switchForm) {
                    rcv.visibility = View.VISIBLE
                    lineView.visibility = View.VISIBLE
                    holder.getView<ImageView>(R.id.img_iacmc3_switch).setImageResource(R.drawable.img_icon_close)
                } else if (!switchForm) {
                    rcv.visibility = View.GONE
                    lineView.visibility = View.GONE
                    holder.getView<ImageView>(R.id.img_iacmc3_switch).setImageResource(R.drawable.img_icon_open)
                }
                rcv.layoutManager = GridLayoutManager(context, 1)
                rcv.adapter = adapter
                adapter.setOnItemClickListener { adapter, view, position ->
                    val item = adapter.data[position] as ItemCheckA //当前点击的item
                    val layoutPosition = holder.layoutPosition
                    item34789!!.clickChildItem(item, layoutPosition, position)
                }
                adapter.addChildClickViewIds(
                    R.id.rb_iacmc34789i_is,
                    R.id.rb_iacmc34789i_no
                )
                adapter.setOnItemChildClickListener { adapter, view, position ->
                    var item = adapter.data[position] as ItemCheckA
                    val layoutPosition = holder.layoutPosition
                    when (view.id) {
                        R.id.rb_iacmc34789i_is -> {
                            item34789!!.clickRadioBtnIs(item, layoutPosition, position)
                        }
                        R.id.rb_iacmc34789i_no -> {
                            item34789!!.clickRadioBtnNo(item, layoutPosition, position)
                        }
                    }
                }
                adapter.setNewInstance(item.items)
            }
        }
    }

    //修改当前层Item的检查状态
    fun changeData(position: Int, flag: String) {
        // Writes the flag straight into the row's status and re-binds that row, where
        // changeRadioBtn turns it into checks. For example, changeData(2, "符合") checks the first
        // button of row 2, while a flag other than "符合" or "不符合" clears both buttons.
        this.data[position].status = flag
        notifyItemChanged(position)
    }

    //第二层本当前层Item的数据改变
    fun changeDataItem(position: Int, itemPosition: Int?, flag: String) {
        // A null child index leaves the data unchanged and shows a message instead.
        if (itemPosition != null) {
            this.data[position].items[itemPosition].status = flag
            // Only the outer row is notified. Its re-bind builds a new nested adapter from the
            // edited items list. For example, changeDataItem(0, 3, "不符合") sets
            // data[0].items[3].status and redraws row 0 with that child's second button checked.
            notifyItemChanged(position)
        } else {
            StringUtils.show("列表ID错误")
        }
    }
}
