/*
 * Data holder for one project patrol task as listed by CheckAdapter.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 项目巡检任务
 */
class CheckBean : BaseRequestBean() {
    override fun getBean() = this

    var patrolId: Int? = null
    var name: String? = null
    var comment: String? = null
    var scope: String? = null
    var dateTime: String? = null
    var reportUrl: String? = null //报告地址，""为未生成
    var reportName: String? = null
    /**
     * Starts false, so every row first shows collapsed.
     */
    var openFlag = false //是否展开了
}
