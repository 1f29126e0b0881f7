/*
 * Request data for one changed diagnosis item; every field is text, ids included, and all start as
 * null.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 修改后的巡检诊断结果（存在问题）
 */
class PostPatrolProblemBean : BaseRequestBean() {
    override fun getBean() = this

    var id: String? = null
    var contentId: String? = null
    var name: String? = null
    var comment: String? = null
    var problems: String? = null
    var proposals: String? = null
    var result: String? = null
}
