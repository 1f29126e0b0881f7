/*
 * Data holder for one basic-info entry: its id and display name.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 基础信息目录
 */
class InfoBean : BaseRequestBean() {
    override fun getBean() = this

    var contentId: Int? = null
    var name: String? = null
}
