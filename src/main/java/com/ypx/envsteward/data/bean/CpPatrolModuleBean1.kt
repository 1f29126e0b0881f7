/*
 * Patrol record header that keeps its ids as strings and holds its module entries in a list that
 * starts empty.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 巡查，模块
 */
class CpPatrolModuleBean1 : BaseRequestBean() {
    override fun getBean() = this

    var name :String?=null
    var patrolCheckRecordId: String? = null
    var pwxkzCompanyId: String? = null

    var models :MutableList<CpPatrolModuleBean2> =  mutableListOf()
}
