/*
 * One patrol record in a list, carrying its ids and text fields plus a UI-only expand flag.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 巡查。记录列表
 */
class CpPatrolBean : BaseRequestBean() {
    override fun getBean() = this

    var comment: String?=null
    var dateTime: String?=null
    var name: String?=null
    var openFlag = false //是否展开了  每次初始化的时候设置false  展开的时候设置为true
    var patrolCheckRecordId: Int?=null
    var pwxkzCompanyId: Int?=null
    var users: String?=null
    /**
     * Nullable, so an absent status stays distinct from false.
     */
    var status: Boolean?=null
    var scope :String?=null


}
