/*
 * Data holder for one basic-data entry: its id and display name.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 基础数据目录
 */
class DataBean : BaseRequestBean() {
    override fun getBean() = this

    var contentId: Int? = null
    var name: String? = null
}
