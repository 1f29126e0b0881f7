/*
 * Lists river outlets with name, code, receiving river and status text, and colors the status by
 * exact string match. The screen changes the data list and then calls loadMore, or it calls
 * delData or changeData, which edit the list and redraw. changeData updates the existing bean in
 * place from a JSON string.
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

class RiverOutletAdapter (
    layoutResId: Int,
    data: MutableList<OutletBean>?
) : BaseQuickAdapter<OutletBean, BaseViewHolder>(layoutResId, data){
    private val mDataSetObservable=DataSetObservable()
    override fun convert(holder: BaseViewHolder, item: OutletBean) {
        holder.setText(R.id.tv_iaro_river_outlet_name, item!!.name)
        holder.setText(R.id.tv_iaro_river_outlet_code, item!!.code)
        holder.setText(R.id.tv_iaro_river_name, item!!.dischargedRiverName)
        holder.setText(R.id.tv_iaro_river_outlet_status, item!!.status)
        // Only these four status strings set a color. No branch handles any other value.
        when(item!!.status){
            "基本信息待审核"->{
                holder.getView<TextView>(R.id.tv_iaro_river_outlet_status).setTextColor(context.getColor(R.color.color_dddd00))
            }
            "基本信息录入" ->{
                holder.getView<TextView>(R.id.tv_iaro_river_outlet_status).setTextColor(context.getColor(R.color.color_666666))
            }
            "基本信息驳回" ->{
                holder.getView<TextView>(R.id.tv_iaro_river_outlet_status).setTextColor(context.getColor(R.color.color_base_red))
            }
            "审核通过" ->{
                holder.getView<TextView>(R.id.tv_iaro_river_outlet_status).setTextColor(context.getColor(R.color.color_3ac57c))
            }
        }
    }

    /**
     * Call this after appending to data. It logs the new size, redraws all rows and notifies the
     * private observable.
     */
    fun loadMore(){
        Timber.e("data数量后="+data.size)
        notifyDataSetChanged()
        mDataSetObservable.notifyChanged()
    }

    /**
     * The row is found with OutletBean equality, and the whole list redraws even if nothing was
     * removed.
     */
    fun delData(projectBean: OutletBean) {
        data.remove(projectBean)
        notifyDataSetChanged()
    }

    /**
     * Nine fields are copied from the parsed JSON onto the bean at position. Fields not listed,
     * such as dischargedRiverName, which convert displays, keep their current values. position
     * must be a valid index into data.
     */
    fun changeData(position: Int,editPj:String) {
        val bean = JsonUtil.GsonToBean(editPj, OutletBean::class.java)
        Timber.e("开始更改数据1=$position")
        Timber.e("开始更改数据2="+Gson().toJson(bean))
        data[position].outletOfRiverId=bean.outletOfRiverId
        data[position].name=bean.name
        data[position].code=bean.code
        data[position].province=bean.province
        data[position].city=bean.city
        data[position].county=bean.county
        data[position].town=bean.town
        data[position].street=bean.street
        data[position].status=bean.status
        notifyItemChanged(position)
    }
}
