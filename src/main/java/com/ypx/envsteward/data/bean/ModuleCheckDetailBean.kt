/*
 * Holds one module check result and its pictures; every scalar property starts null until
 * assigned.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

class ModuleCheckDetailBean : BaseRequestBean() {
    override fun getBean(): BaseRequestBean {
        return this
    }

    var checkItemId: Int? = null
    var itemCheckResultId: Int? = null
    var pwxkzCompanyId: Int? = null
    var patrolCheckRecordId: Int? = null
    var modelId: Int? = null
    var status: String? = null
    var conclusion: String? = null
    /**
     * Non-null type that starts as an empty list, so pictures can be appended or iterated without
     * a null check.
     */
    var pics: MutableList<PicFilesBean> = mutableListOf()
}
