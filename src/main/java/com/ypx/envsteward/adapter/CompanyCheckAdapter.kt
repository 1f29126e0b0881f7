/*
 * Shows one expandable row per CompanyCheckBeanB, and each row holds a nested list of its basics
 * entries drawn by CompanyCheckItemAdapter. The outer row only switches views on and off from
 * item.switch. All editing goes to the Item56 callback, which receives the outer row position and
 * the inner index. The host writes results back through changeDataItem for a single status, or
 * through upCheck to replace the dialog-added entries. Both methods redraw the affected rows, so
 * the nested adapter is rebuilt from the updated basics.
 */
package com.ypx.envsteward.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.CompanyCheckBeanB
import com.ypx.envsteward.data.bean.ItemCheckA
import com.ypx.envsteward.data.bean.ItemCheckB
import com.ypx.envsteward.util.app.StringUtils
import timber.log.Timber

class CompanyCheckAdapter(layoutResId: Int, data: MutableList<CompanyCheckBeanB>?) :
    BaseQuickAdapter<CompanyCheckBeanB, BaseViewHolder>(layoutResId, data) {

    /**
     * Must be set before any nested child view is tapped; every click branch dereferences it with
     * !! and throws if it is still null.
     */
    var item56: Item56? = null

    /**
     * Sets the status of entry itemPosition inside row position and redraws only that row. A null
     * itemPosition leaves the data untouched and reports through StringUtils.show, while an
     * out-of-range index throws.
     */
    fun changeDataItem(position: Int, itemPosition: Int?, flag: String) {
        if (itemPosition != null)
        {
            data[position].basics[itemPosition].status = flag
            notifyItemChanged(position)
        }
        else{ StringUtils.show("列表ID错误") }
    }

    fun upCheck(position: Int, itemData: ItemCheckB)
    {
        // Drops every entry that was added earlier from a dialog, so repeated calls replace those
        // entries instead of adding to them; e.g. basics [a, b(dialog), c] with new items d and e
        // becomes [a, c, d, e] before sorting.
        data[position].basics = data[position].basics.filter { !it.useDialog }.toMutableList()
        for (i in itemData.items)
        { i.useDialog = true
              data[position].basics.add(i)
        }
        // Uses the natural ordering of the basics element type, so dialog entries land wherever
        // that ordering puts them rather than at the end.
        data[position].basics.sort()

        notifyDataSetChanged()
    }

    interface Item56 {
        fun itemEdit(itemCheckA: ItemCheckA, position: Int, itemPosition: Int) //项目编辑 如输入框弹出
        fun itemChange(itemCheckA: ItemCheckA, position: Int)
        fun clickRadioBtn56Is(itemCheckA: ItemCheckA, position: Int, itemPosition: Int)
        fun clickRadioBtn56No(itemCheckA: ItemCheckA, position: Int, itemPosition: Int)
    }

    override fun convert(holder: BaseViewHolder, item: CompanyCheckBeanB) {
        holder.setText(R.id.tv_iacmcp_name, item.nameCode)
        val itemAdapter = CompanyCheckItemAdapter(R.layout.itm_act_cp_module_check56_item, null)
        val recyclerView = holder.getView<RecyclerView>(R.id.rcv_iacmcp_list)
        val vieww = holder.getView<View>(R.id.view_vle_line_eeeeee)
        val ivSwitch = holder.getView<ImageView>(R.id.img_iacmcp_switch)
        val llExplain = holder.getView<LinearLayout>(R.id.ll_iacmcp_explain)
        val tvExplain = holder.getView<TextView>(R.id.tv_iacmcp_explain_1)
        // A collapsed row hides the list and divider; the explanation block shows only when the
        // row is expanded and modelId prints as "6".
        if (item.switch) {
            recyclerView.visibility = View.VISIBLE
            vieww.visibility = View.VISIBLE
            ivSwitch.setImageResource(R.drawable.img_icon_close)
            if (item.modelId.toString() == "6")
            {
                llExplain.visibility = View.VISIBLE
                tvExplain.text = StringUtils.stringBold(17, 21, "锅炉排污单位锅炉启动和停机时段内的氮氧化物排放数据不作为废气排放浓度合规判定依据:")
            }
            else { llExplain.visibility = View.GONE }
        }
        else if (!item.switch) {
            recyclerView.visibility = View.GONE
            vieww.visibility = View.GONE
            ivSwitch.setImageResource(R.drawable.img_icon_open)
            Timber.e("33333333333333333")
            llExplain.visibility = View.GONE
        }
        recyclerView.layoutManager = GridLayoutManager(context, 1)
        recyclerView.adapter = itemAdapter
        itemAdapter.addChildClickViewIds(
            R.id.ll_iacmci56_item, R.id.tv_iacmci56_value, R.id.ll_iacmci56_click_tip, R.id.rb_iacmc56_is,
            R.id.rb_iacmc56_no
        )
        itemAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val itemCheckA = adapter.data[position] as ItemCheckA
                when (view.id) {
                    R.id.ll_iacmci56_click_tip, R.id.tv_iacmci56_value ->
                    {
                        // Read at click time rather than at bind time, so the outer position stays
                        // correct if rows moved after binding; position here is the index inside
                        // basics.
                        val pp = holder.layoutPosition

                        // Only a dialog-added entry named "污染物" goes to itemChange, which gets no
                        // inner index; every other entry opens itemEdit.
                        if (!itemCheckA.useDialog || itemCheckA.name != "污染物")
                        {
                            item56!!.itemEdit(itemCheckA, pp, position)
                        }
                        else {
                            item56!!.itemChange(itemCheckA, pp)
                        }
                    }
                    R.id.ll_iacmci56_item ->
                    {
                        val pp = holder.layoutPosition
                        item56!!.itemEdit(itemCheckA, pp, position)
                    }
                    R.id.rb_iacmc56_is ->
                    {
                        val pp = holder.layoutPosition
                        item56!!.clickRadioBtn56Is(itemCheckA, pp, position)
                    }
                    R.id.rb_iacmc56_no ->
                    {
                        val pp = holder.layoutPosition
                        item56!!.clickRadioBtn56No(itemCheckA, pp, position)
                    }
                }
            }
        })
        itemAdapter.setNewInstance(item.basics)
    }
}
