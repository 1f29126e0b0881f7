/*
 * Binds each RuleBean to one row of the given layout: name, file type and industry fill three text
 * views, and the file type also picks the row icon. loadMore redraws the whole list once the
 * caller has changed the data.
 */
package com.ypx.envsteward.adapter

import android.database.DataSetObservable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.RuleBean

class RuleAdapter// 构造函数
    (layoutResId: Int, data: MutableList<RuleBean>?) : BaseQuickAdapter<RuleBean, BaseViewHolder>(layoutResId, data) {
    //刷新数据核心类
    private val mDataSetObservable: DataSetObservable = DataSetObservable()
    override fun convert(holder: BaseViewHolder, item: RuleBean) {
        holder.setText(R.id.tv_ifr_name, item.name)
        holder.setText(R.id.tv_ifr_type, item.fileType)
        holder.setText(R.id.tv_ifr_title, item.industry)
        // The file type must match one of these four strings exactly to get its icon; any other
        // value falls back to the default file icon.
        when (item.fileType) {
            "法律" -> holder.setImageResource(R.id.img_ifr_icon, R.drawable.img_icon_fa)
            "国家标准" -> holder.setImageResource(R.id.img_ifr_icon, R.drawable.img_icon_guo)
            "地方标准" -> holder.setImageResource(R.id.img_ifr_icon, R.drawable.img_icon_di)
            "行业标准" -> holder.setImageResource(R.id.img_ifr_icon, R.drawable.img_icon_hang)
            else -> holder.setImageResource(R.id.img_ifr_icon, R.drawable.img_defalt_file)
        }

    }


    /**
     * 加载更多时刷新方法
     */
    fun loadMore() {
        // This rebinds every visible row through convert, not only the rows that were just
        // appended.
        notifyDataSetChanged()
        notifyListDataSetChanged()
    }

    /**
     * 刷新数据
     */
    private fun notifyListDataSetChanged() {
        mDataSetObservable.notifyChanged()
    }
}
