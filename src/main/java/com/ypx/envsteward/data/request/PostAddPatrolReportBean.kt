/*
 * Request body carrying a patrol id, the report text and a comment. All three are null until
 * assigned.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

class PostAddPatrolReportBean :BaseRequestBean(){
    override fun getBean(): BaseRequestBean =this
    var patrolId :String?=null       /*巡查id*/
    var report : String?=null  /*巡查报告，markdown格式*/
    var comment:String? =null /*评论*/
}
