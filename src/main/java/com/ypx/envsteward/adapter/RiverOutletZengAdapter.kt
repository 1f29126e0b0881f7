/*
 * Lists outlets under rectification, showing the old and new name and code, a
 * rectification-progress label and the review status. The label and the status are each colored by
 * exact string match. Data changes follow the same pattern as RiverOutletAdapter: the caller
 * changes data and calls loadMore, or calls delData or changeData. changeData writes JSON fields
 * into the existing bean so that list identity is kept.
 */
package com.ypx.envsteward.adapter

import android.database.DataSetObservable
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.OutletBean
import com.ypx.envsteward.util.JsonUtil
import timber.log.Timber

class RiverOutletZengAdapter(
    layoutResId: Int,
    data: MutableList<OutletBean>?
) : BaseQuickAdapter<OutletBean, BaseViewHolder>(layoutResId, data){
    private val mDataSetObservable= DataSetObservable()
    override fun convert(holder: BaseViewHolder, item: OutletBean) {
        holder.setText(R.id.tv_iaroz_river_outlet_name, item!!.name)
        holder.setText(R.id.tv_iaroz_river_outlet_code, item!!.code)
        holder.setText(R.id.tv_iaroz_river_outlet_newname, item!!.newName)
        holder.setText(R.id.tv_iaroz_river_outlet_newcode, item!!.newCode)
        // The two known correctInfo values are shown as they are, in green or yellow. Any other
        // value, null included, shows the fixed text "未展开整改" in base red, so this label always
        // gets both text and color.
        when(item!!.correctInfo){
            "已完成整改"->{
                holder.setText(R.id.tv_iaroz_river_outlet_correctInfo, item!!.correctInfo)
                holder.getView<TextView>(R.id.tv_iaroz_river_outlet_correctInfo).setTextColor(context.getColor(R.color.color_3ac57c))
            }
            "正在整改" ->{
                holder.setText(R.id.tv_iaroz_river_outlet_correctInfo, item!!.correctInfo)
                holder.getView<TextView>(R.id.tv_iaroz_river_outlet_correctInfo).setTextColor(context.getColor(R.color.color_dddd00))
            }
            else ->{
                holder.setText(R.id.tv_iaroz_river_outlet_correctInfo, "未展开整改")
                holder.getView<TextView>(R.id.tv_iaroz_river_outlet_correctInfo).setTextColor(context.getColor(R.color.color_base_red))
            }
        }

        // The status text is set for every row. Its color is chosen below.
        holder.setText(R.id.tv_iaroz_river_outlet_status, item!!.status)
        // Seven strings set a color: the two 录入 states are 999999, the two 待审核 states dddd00, the
        // two 驳回 states base red, and 审核通过 green. Here 基本信息录入 uses 999999, whereas
        // RiverOutletAdapter uses 666666 for it. Any other status sets no color.
        when(item!!.status){
            "基本信息待审核"->{
                holder.getView<TextView>(R.id.tv_iaroz_river_outlet_status).setTextColor(context.getColor(R.color.color_dddd00))
            }
            "基本信息录入" ->{
                holder.getView<TextView>(R.id.tv_iaroz_river_outlet_status).setTextColor(context.getColor(R.color.color_999999))
            }
            "基本信息驳回" ->{
                holder.getView<TextView>(R.id.tv_iaroz_river_outlet_status).setTextColor(context.getColor(R.color.color_base_red))
            }
            "审核通过" ->{
                holder.getView<TextView>(R.id.tv_iaroz_river_outlet_status).setTextColor(context.getColor(R.color.color_3ac57c))
            }

            "整改落实信息录入" ->{
                holder.getView<TextView>(R.id.tv_iaroz_river_outlet_status).setTextColor(context.getColor(R.color.color_999999))
            }
            "整改落实信息待审核"->{
                holder.getView<TextView>(R.id.tv_iaroz_river_outlet_status).setTextColor(context.getColor(R.color.color_dddd00))
            }
            "整改落实信息驳回" ->{
                holder.getView<TextView>(R.id.tv_iaroz_river_outlet_status).setTextColor(context.getColor(R.color.color_base_red))
            }
        }
    }

    /**
     * Call this after appending to data. It logs the size, redraws all rows and notifies the
     * private observable.
     */
    fun loadMore(){
        Timber.e("data数量后="+data.size)
        notifyDataSetChanged()
        mDataSetObservable.notifyChanged()
    }

    /**
     * The row is removed by OutletBean equality, then all rows redraw.
     */
    fun delData(projectBean: OutletBean) {
        data.remove(projectBean)
        notifyDataSetChanged()
    }

    /**
     * Eleven fields are copied, including newName and newCode. correctInfo is not among them, so
     * the progress label keeps the bean's current value after the redraw. position must be a valid
     * index into data.
     */
    fun changeData(position: Int,editPj:String) {
        val bean = JsonUtil.GsonToBean(editPj, OutletBean::class.java)
        Timber.e("开始更改数据1=$position")
        Timber.e("开始更改数据2="+Gson().toJson(bean))
        data[position].outletOfRiverId=bean.outletOfRiverId
        data[position].name=bean.name
        data[position].code=bean.code
        data[position].newName=bean.newName
        data[position].newCode=bean.newCode
        data[position].province=bean.province
        data[position].city=bean.city
        data[position].county=bean.county
        data[position].town=bean.town
        data[position].street=bean.street
        data[position].status=bean.status
        notifyItemChanged(position)
    }
}
