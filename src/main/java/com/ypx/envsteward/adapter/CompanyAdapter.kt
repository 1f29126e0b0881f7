/*
 * Binds CompanyBean rows through BaseQuickAdapter, which inflates the given layout and calls
 * convert for each row it shows.
 */
package com.ypx.envsteward.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.CompanyBean

/**
 * Company rows: name, permit number, industry and production address.
 */
class CompanyAdapter(
    layoutResId: Int,
    data: MutableList<CompanyBean>?
) : BaseQuickAdapter<CompanyBean, BaseViewHolder>(layoutResId, data) {

    /**
     * All four views are set on every bind, so a recycled row never keeps the previous company's
     * text.
     */
    override fun convert(holder: BaseViewHolder, item: CompanyBean) {
        holder.setText(R.id.tv_ifc_name, item.name)
        holder.setText(R.id.tv_ifc_license_number, item.licenseNumber)
        holder.setText(R.id.tv_ifc_industry_name, item.industryName)
        holder.setText(R.id.tv_ifc_production_address, item.productionAddress)
    }
}
