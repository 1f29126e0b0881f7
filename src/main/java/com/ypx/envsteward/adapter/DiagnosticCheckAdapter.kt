/*
 * Binds DiagnosticCheckBean rows through BaseQuickAdapter, setting four text views on each bind.
 */
package com.ypx.envsteward.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.DiagnosticCheckBean

/**
 * Diagnosis items: serial number, item text, what is checked and the current result.
 */
class DiagnosticCheckAdapter(
    layoutResId: Int,
    data: MutableList<DiagnosticCheckBean>?
) : BaseQuickAdapter<DiagnosticCheckBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DiagnosticCheckBean) {
        // The safe call passes null when serialNum is missing, rather than the text "null" that a
        // plain toString on a nullable would give.
        holder.setText(R.id.tv_iadc_serial_num, item.serialNum?.toString())
        holder.setText(R.id.tv_iadc_content_detail, item.contentDetail)
        holder.setText(R.id.tv_iadc_standard_item, item.standardItem)
        holder.setText(R.id.tv_iadc_result, item.result)
    }
}
