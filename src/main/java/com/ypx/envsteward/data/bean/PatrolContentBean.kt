/*
 * Data holder tying a content entry to its patrol through patrolId and contentId.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 巡检细则目录
 */
class PatrolContentBean : BaseRequestBean() {
    override fun getBean() = this

    var patrolId: Int? = null
    var contentId: Int? = null
    var name: String? = null
}
