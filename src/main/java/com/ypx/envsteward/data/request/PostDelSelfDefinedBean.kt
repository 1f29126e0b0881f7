/*
 * Holds nullable ids that identify a self-defined check item to delete; every field starts null
 * and is set one by one before sending.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

class PostDelSelfDefinedBean : BaseRequestBean(){

    var checkItemId: String? = null
    /** 巡查模板id */
    var modelId: String? = null
    /** 巡查结果id */
    var itemCheckResultId: String? = null
    /** 扩展过的巡查检查记录id */
    var patrolCheckRecordId: String? = null
    /** 排污许可企业id */
    var pwxkzCompanyId: String? = null
    override fun getBean(): BaseRequestBean {
        return this
    }

}
