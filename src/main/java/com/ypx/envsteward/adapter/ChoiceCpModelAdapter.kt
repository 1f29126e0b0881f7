package com.ypx.envsteward.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.AddCpPatrolModelBean

/**
 * Module choice rows: the name and a check box ticked from the bean. The box is set on every bind,
 * so a select-all redraw shows the new state.
 */
class ChoiceCpModelAdapter(
    layoutResId: Int,
    data: MutableList<AddCpPatrolModelBean>?
) : BaseQuickAdapter<AddCpPatrolModelBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: AddCpPatrolModelBean) {
        holder.setText(R.id.tv_iacm_name, item.name)
        holder.getView<CheckBox>(R.id.cb_iacm_model).isChecked = item.selected
    }
}
