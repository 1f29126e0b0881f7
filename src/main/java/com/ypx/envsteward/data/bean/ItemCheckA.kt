/*
 * Single check item that serves both as a multi-type adapter row and as a sortable record. The
 * adapter view type is modelId and the natural order is by index, so both must be set before the
 * list is shown or sorted. Most other fields are nullable strings holding category-specific values
 * and stay null when a category does not use them.
 */
package com.ypx.envsteward.data.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ypx.envsteward.base.BaseRequestBean

class ItemCheckA : BaseRequestBean(), MultiItemEntity, Comparable<ItemCheckA> {
    override fun getBean() = this

    override fun getItemType(): Int {
        // This throws if modelId is null.
        return modelId!!
    }

    var useDialog: Boolean = false  //是否使用弹窗填写，默认否

    var index: Int? = null //排序的使用值
    var patrolCheckRecordId: Int? = null

    var modelId: Int? = null
    var name: String? = null

    var pwxkzCompanyId: Int? = null
    var checkItemId: Int? = null

    var paramName: String? = null
    var value: String? = null

    var facilityCodeName: String? = null

    var conclusion: String? = null


    var itemCheckResultId: Int? = null
    var status: String? = null

    var category: String? = null
    var reportType: String? = null

    var fuelName: String? = null
    var sAmount: String? = null

    var waterType: String? = null
    var wasterType: String? = null

    var type: String? = null
    var hgAmount: String? = null
    var lowerHeating: String? = null
    var h2SAmount: String? = null

    var nameCode:String?=null
    var outletNameCode:String?=null


    var isProblem: Boolean = false
    override fun compareTo(other: ItemCheckA): Int {
        // Sorts ascending by index; for example, 1 against 4 gives -3.
        return index!! - other.index!!
    }

}
