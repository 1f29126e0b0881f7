/*
 * Request body for submitting a patrol summary with its conclusion, responsible person, signature
 * files, and photo additions and deletions, keyed by record and summary ids; getBean hands the
 * base class this same instance.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean
import com.ypx.envsteward.data.bean.FilesBean

class PostSummaryBean : BaseRequestBean(){
    var ComprehensiveMonitor: String? = null
    var Date: String? = null//巡查日期
    var InspectorSerialNumber: String? = null
    var InspectorSignFile: List<FilesBean> = arrayListOf()
    var MonitorConclusion: String? = null//监测结论
    var MonitorOpinion: String? = null//承包商整改意见
    var PwxkzCompanyDuty: String? = null//负责人
    var PwxkzCompanyFile: List<FilesBean> = arrayListOf()
    var addedPicFiles:List<FilesBean> = arrayListOf()
    /**
     * Holds whole FilesBean entries rather than bare ids.
     */
    var deletedPicIds : List<FilesBean> = arrayListOf()
    var patrolCheckRecordId : Int? = null
    var patrolCheckSummaryId : Int? = null

    /**
     * Returning this gives the caller every field set here.
     */
    override fun getBean(): BaseRequestBean {
        return this
    }
}
