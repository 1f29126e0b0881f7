/*
 * Patrol module entry whose natural order is by index, so sorting a list of these puts the lowest
 * index first.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 巡查，模块详情
 */
class CpPatrolModuleBean2 : BaseRequestBean(),Comparable<CpPatrolModuleBean2> {
    override fun getBean() = this

    var index : Int?=null
    var modelId: String? = null
    var name: String? = null
    var no :String?=null
    var unchecked :String?=null
    var yes :String?=null
    var status :Boolean?=null

    override fun compareTo(other: CpPatrolModuleBean2): Int {
        // Both indexes must be set or this throws; for example, 2 against 5 gives -3, so this
        // entry sorts first.
        return index!!-other.index!!
    }

}
