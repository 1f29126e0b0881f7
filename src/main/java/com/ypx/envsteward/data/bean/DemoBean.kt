/*
 * Data holder for one case; files lists its attachments and may be null.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 案例
 */
class DemoBean : BaseRequestBean() {
    override fun getBean() = this

    var name: String? = null
    var punishCaseType: String? = null
    var detail: String? = null
    var files: MutableList<DocFilesBean>? = null
}
