/*
 * Binds PatrolContentBean rows through BaseQuickAdapter, which calls convert each time a row is
 * shown.
 */
package com.ypx.envsteward.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.PatrolContentBean

/**
 * Contents of one patrol module, one name per row.
 */
class PatrolContentAdapter(
    layoutResId: Int,
    data: MutableList<PatrolContentBean>?
) : BaseQuickAdapter<PatrolContentBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Only the name is shown; patrolId and contentId are not read here.
     */
    override fun convert(holder: BaseViewHolder, item: PatrolContentBean) {
        holder.setText(R.id.tv_iapc_name, item.name)
    }
}
