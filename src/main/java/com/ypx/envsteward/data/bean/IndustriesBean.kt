/*
 * Data holder for one industry entry: code, name and label text.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 行业（按上级 code 分级）
 */
class IndustriesBean : BaseRequestBean() {
    override fun getBean() = this

    var code: String? = null
    var name: String? = null
    var label: String? = null
}
