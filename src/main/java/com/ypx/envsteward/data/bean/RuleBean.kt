/*
 * Data holder for one regulation file: id, name, file type and industry.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 法律法规文件；fileType 为 法律/国家标准/地方标准/行业标准 等
 */
class RuleBean : BaseRequestBean() {
    override fun getBean() = this

    var id: Int? = null
    var name: String? = null
    var fileType: String? = null
    var industry: String? = null
}
