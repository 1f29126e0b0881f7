/*
 * Binds each DocFilesBean to a row showing the document name. A delete area is shown only while
 * showCloseFlag is true, so the caller turns delete mode on or off by changing that flag on the
 * items and rebinding.
 */
package com.ypx.envsteward.adapter

import android.view.View
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.DocFilesBean

class EditDocAdapter(
    layoutResId: Int,
    data: MutableList<DocFilesBean>?
) : BaseQuickAdapter<DocFilesBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DocFilesBean) {

        holder.setText(R.id.tv_iad_docname,item.name)

        // GONE is used rather than INVISIBLE, so the hidden delete area takes no room in the row.
        when(item.showCloseFlag){
            true ->{
                holder.getView<RelativeLayout>(R.id.rl_iad_delete).visibility = View.VISIBLE
            }
            false ->{
                holder.getView<RelativeLayout>(R.id.rl_iad_delete).visibility = View.GONE
            }
        }


    }
}
