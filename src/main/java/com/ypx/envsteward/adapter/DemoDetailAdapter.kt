/*
 * Binds DocFilesBean rows through BaseQuickAdapter, which calls convert each time a row is shown
 * or reused.
 */
package com.ypx.envsteward.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.DocFilesBean

/**
 * Attachments of a case, one file name per row.
 */
class DemoDetailAdapter(
    layoutResId: Int,
    data: MutableList<DocFilesBean>?
) : BaseQuickAdapter<DocFilesBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Nothing but the name is read from the bean.
     */
    override fun convert(holder: BaseViewHolder, item: DocFilesBean) {
        holder.setText(R.id.tv_iadd_name, item.name)
    }
}
