/*
 * Binds DataBean rows through BaseQuickAdapter, which calls convert each time a row is shown.
 */
package com.ypx.envsteward.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.DataBean

/**
 * Basic-data diagnosis contents, one name per row.
 */
class DataAdapter(
    layoutResId: Int,
    data: MutableList<DataBean>?
) : BaseQuickAdapter<DataBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Only the name is shown; contentId is not read here.
     */
    override fun convert(holder: BaseViewHolder, item: DataBean) {
        holder.setText(R.id.tv_ifd_name, item.name)
    }
}
