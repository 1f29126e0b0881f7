package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 巡检图片：picType 1 模块图片，2 图库图片，3 添加按钮；base64 为 data URI
 */
class PatrolPicBean : BaseRequestBean() {
    override fun getBean() = this

    var id: Int? = null
    var url: String? = null
    var base64: String? = null
    var picType: Int? = null
    var ifSelect = false //是否选中
}
