/*
 * Grouped check bean: basics holds ItemCheckA entries and items holds ItemCheckB entries.
 */
package com.ypx.envsteward.data.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ypx.envsteward.base.BaseRequestBean

class CompanyCheckBeanB : BaseRequestBean(), MultiItemEntity {

    var nameCode: String? = null
    var modelId: Int? = null

    var basics: MutableList<ItemCheckA> = ArrayList()

    var items: MutableList<ItemCheckB> = ArrayList()
    override fun getBean(): BaseRequestBean = this
    override fun getItemType(): Int {
        // The `!!` throws if modelId is null, so set modelId first.
        return modelId!!
    }

    var switch = false
}
