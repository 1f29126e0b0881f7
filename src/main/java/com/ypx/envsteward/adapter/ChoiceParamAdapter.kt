package com.ypx.envsteward.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.ItemCheckB

/**
 * Parameter choices of a check item; the row shows the parameter and is picked by an item click.
 */
class ChoiceParamAdapter(
    layoutResId: Int,
    data: MutableList<ItemCheckB>?
) : BaseQuickAdapter<ItemCheckB, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ItemCheckB) {
        holder.setText(R.id.tv_idp_param, item.param)
    }
}
