/*
 * Same shape as the A variant: a multi-type adapter row typed by modelId, carrying index, name and
 * untyped JSON data.
 */
package com.ypx.envsteward.data.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.JsonElement
import com.ypx.envsteward.base.BaseRequestBean

class CompanyCheckProblemBeanB : BaseRequestBean(), MultiItemEntity {
    override fun getBean() = this
    var index :Int?=null
    var data :JsonElement?=null
    var name: String? =null

    override fun getItemType(): Int {
        // This throws if modelId was never set.
        return modelId!!
    }
    var modelId :Int?=null


}
