package com.ypx.envsteward.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R

/**
 * One text choice per row. The given list is copied, since callers pass a read-only List.
 */
class RiverAdapter(
    layoutResId: Int,
    data: List<String>
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_ifd_name, item)
    }
}
