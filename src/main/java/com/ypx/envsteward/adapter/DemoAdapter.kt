/*
 * Binds each DemoBean into two text views, one for its name and one for its punishCaseType, and
 * offers loadMore to refresh the list.
 */
package com.ypx.envsteward.adapter

import android.database.DataSetObservable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.DemoBean

class DemoAdapter(
    layoutResId: Int,
    data: MutableList<DemoBean>?
) : BaseQuickAdapter<DemoBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(holder: BaseViewHolder, item: DemoBean) {

        holder.setText(R.id.tv_ifd_name,item.name)
        holder.setText(R.id.tv_ifd_type,item.punishCaseType)
    }


    /**
     * Adds no data itself. It redraws every bound row with notifyDataSetChanged, then calls
     * notifyChanged on the private DataSetObservable.
     */
    fun loadMore(){
        notifyDataSetChanged()

        notifyListDataSetChanged()
    }

    /**
     * This observable is separate from the RecyclerView's own change notifications, and only
     * notifyListDataSetChanged fires it.
     */
    private val mDataSetObservable = DataSetObservable()

    private fun notifyListDataSetChanged(){
        mDataSetObservable.notifyChanged()
    }

}
