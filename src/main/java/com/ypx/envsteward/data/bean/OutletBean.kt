/*
 * Data holder for one river outlet row: ids, name and code with their new values, the discharge
 * river, correction text, status, and the address split into province, city, county, town and
 * street.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 入河排污口列表项
 */
class OutletBean : BaseRequestBean() {
    override fun getBean() = this

    var outletOfRiverId: Int? = null
    var name: String? = null
    var code: String? = null
    var newName: String? = null
    var newCode: String? = null
    var dischargedRiverName: String? = null
    var correctInfo: String? = null
    var status: String? = null
    var province: String? = null
    var city: String? = null
    var county: String? = null
    var town: String? = null
    var street: String? = null
}
