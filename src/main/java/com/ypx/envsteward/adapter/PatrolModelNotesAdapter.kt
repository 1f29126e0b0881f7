/*
 * Binds PatrolModelBean rows through BaseQuickAdapter, which calls convert each time a row is
 * shown.
 */
package com.ypx.envsteward.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.PatrolModelBean

/**
 * Modules of one patrol table, one name per row.
 */
class PatrolModelNotesAdapter(
    layoutResId: Int,
    data: MutableList<PatrolModelBean>?
) : BaseQuickAdapter<PatrolModelBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Only the name is bound; the module's picList is not read here.
     */
    override fun convert(holder: BaseViewHolder, item: PatrolModelBean) {
        holder.setText(R.id.tv_iapmn_name, item.name)
    }
}
