/*
 * Data holder for one diagnosis item; its ids are held as strings, while patrolId stays an Int.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 巡检诊断对照项；result 为 符合/不符合/不完善/不涉及/未处理
 */
class PatrolListBean : BaseRequestBean() {
    override fun getBean() = this

    var patrolId: Int? = null
    var modelId: String? = null
    var contentId: String? = null
    var itemId: String? = null
    var name: String? = null
    var result: String? = null
}
