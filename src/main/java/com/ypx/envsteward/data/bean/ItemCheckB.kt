/*
 * Adapter row that groups ItemCheckA items under one param and outlet code, with its view type
 * taken from modelId.
 */
package com.ypx.envsteward.data.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ypx.envsteward.base.BaseRequestBean

class ItemCheckB : BaseRequestBean(), MultiItemEntity {
    override fun getBean() = this

    override fun getItemType(): Int {
        // modelId must be non-null, or this throws.
        return modelId!!
    }

    var modelId:Int?=null

    var param:String?=null
    var outletNameCode:String?=null

    var items  = mutableListOf<ItemCheckA>()

}
