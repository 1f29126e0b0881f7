/*
 * Groups the nullable identifiers and text values of one module check item, each starting null
 * until the caller sets it.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

class ModuleCheckBean1 : BaseRequestBean() {
    /**
     * Returns this same instance rather than a copy.
     */
    override fun getBean(): BaseRequestBean {
        return this
    }

    var modelId: Int? = null
    var checkItemId: Int? = null
    var pwxkzCompanyId: Int? = null
    var patrolCheckRecordId: Int? = null
    var itemCheckResultId: Int? = null
    var index: Int? = null
    var name: String? = null
    var value: String? = null
    var status: String? = null
    var conclusion: String? = null
}
