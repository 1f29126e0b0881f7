/*
 * Request bean for a patrol summary, holding opinion and conclusion text, inspector and
 * company-duty confirmations, a record id and pictures; getBean returns this same object.
 */
package com.ypx.envsteward.data.bean

import com.google.gson.JsonElement
import com.ypx.envsteward.base.BaseRequestBean

/**
 * describe:巡查编辑状态下传递的参数
 */
class SummaryBean : BaseRequestBean() {
    //总述
    var monitorOpinion: String?=null//监测意见
    var monitorConclusion: String?=null//监测结论

    //监测人员确认
    var inspectorSerialNumber: String?=null
    /**
     * Kept as a raw Gson JsonElement, so the signature's JSON is held in whatever shape it
     * arrives.
     */
    var inspectorSign: JsonElement?=null
    var comprehensiveMonitor:String?=null
    var date:String?=null

    //被测单位法人确认
    var pwxkzCompanyDuty:String?=null
    var pwxkzCompanySign: JsonElement?=null

    var patrolCheckRecordId:Int?=null//巡查记录id
    var patrolCheckSummaryId:Int?=null//若为编辑则需要传递

    /**
     * Starts as an empty list rather than null.
     */
    var pics:MutableList<PicFilesBean> = arrayListOf()//编辑时图片

    override fun getBean(): BaseRequestBean {
        return this
    }

}
