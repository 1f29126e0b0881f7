/*
 * Data holder for one selectable company-patrol module; getBean returns the instance itself.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 企业巡查可选模块；checked 为服务端默认选中，selected 为当前是否选中
 */
class AddCpPatrolModelBean : BaseRequestBean() {
    override fun getBean() = this

    var modelId: Int? = null
    var name: String? = null
    var checked: Boolean? = null
    /**
     * Non-null and false by default.
     */
    var selected = false
}
