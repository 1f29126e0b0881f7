/*
 * Check record that is both a request bean and a multi-type list item. Its view type comes from
 * modelId, and it can nest its own ItemCheckA entries.
 */
package com.ypx.envsteward.data.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ypx.envsteward.base.BaseRequestBean

class CompanyCheckBeanA : BaseRequestBean(), MultiItemEntity {

    var nameCode: String? = null
    var modelId: Int? = null
    var name: String? = null
    var items =mutableListOf<ItemCheckA>()

    var status: String? = null
    var number: String? = null
    var numberUnit: String? = null
    var facilityName: String? = null
    var conclusion: String? = null
    /**
     * switch defaults to false, unlike the other scalars here, which default to null.
     */
    var switch = false

    var patrolCheckRecordId: Int? = null
    var index: Int? = null
    var value: String? = null
    var mainContent: String? = null
    var timeRequirement: String? = null
    var measure: String? = null
    var paramName: String? = null
    var paramUnit: String? = null
    var paramCapbility: String? = null


    var pwxkzCompanyId: Int? = null
    var checkItemId: Int? = null
    var itemCheckResultId: Int? = null
    var problems: String? = null
    var type: String? = null


    override fun getBean(): BaseRequestBean = this
    /**
     * Returns modelId as the view type, so beans with different modelId values are treated as
     * different item types.
     */
    override fun getItemType(): Int {
        // Throws NullPointerException if modelId is still null, so modelId must be set before the
        // bean reaches a list adapter.
        return modelId!!
    }
}
