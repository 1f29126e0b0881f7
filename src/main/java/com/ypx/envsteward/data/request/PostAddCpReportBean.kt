/*
 * Request body that links a patrol check record to point ids. Both fields stay null until they are
 * set.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

class PostAddCpReportBean :BaseRequestBean(){
    override fun getBean(): BaseRequestBean =this
    /**
     * 巡查记录Id
     */
    var patrolCheckRecordId :String?=null
    /**
     * 点位Id
     */
    var checkItemIds : MutableList<Int>?=null
}
