/*
 * Data holder for one status option as a key and value pair.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 状态选项：value 显示，key 提交
 */
class StatusesBean : BaseRequestBean() {
    override fun getBean() = this

    var key: String? = null
    var value: String? = null
}
