/*
 * Data holder for custom text plus picture and document lists.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 基础信息的自定义内容及附件
 */
class EditCheckBean : BaseRequestBean() {
    override fun getBean() = this

    var comment: String? = null
    /**
     * Both lists start empty rather than null.
     */
    var picFiles: MutableList<PicFilesBean> = ArrayList()
    var docFiles: MutableList<DocFilesBean> = ArrayList()
}
