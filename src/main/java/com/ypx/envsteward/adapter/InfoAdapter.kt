/*
 * Binds InfoBean rows through BaseQuickAdapter, which calls convert each time a row is shown.
 */
package com.ypx.envsteward.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.InfoBean

/**
 * Basic-info diagnosis contents, one name per row.
 */
class InfoAdapter(
    layoutResId: Int,
    data: MutableList<InfoBean>?
) : BaseQuickAdapter<InfoBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Only the name is shown; contentId is not read here.
     */
    override fun convert(holder: BaseViewHolder, item: InfoBean) {
        holder.setText(R.id.tv_ifi_name, item.name)
    }
}
