/*
 * Data holder for one project: ids, texts, owning login id, and a picture path with its thumbnail.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 项目（乡镇、村）
 */
class ProjectBean : BaseRequestBean() {
    override fun getBean() = this

    var projectId: Int? = null
    var name: String? = null
    var comment: String? = null
    var introduction: String? = null
    var loginId: String? = null
    var pic: String? = null //图片相对地址
    var base64: String? = null //缩略图
}
