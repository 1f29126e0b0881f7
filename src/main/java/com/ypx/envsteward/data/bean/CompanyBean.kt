/*
 * Request bean that describes one company as nullable strings, covering codes, names, addresses,
 * contacts and a location. Every field starts null.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

class CompanyBean : BaseRequestBean() {

    var corporateRepresentative: String? = null
    var industryCode: String? = null
    var industryName: String? = null
    var licenseNumber: String? = null
    /**
     * longitude is declared apart from latitude and both are strings, so convert them before use
     * as coordinates.
     */
    var longitude: String? = null
    var managementClass: String? = null
    var name: String? = null
    var productionAddress: String? = null
    var pwxkzCompanyId: String? = null
    var registeredAddress: String? = null
    var technicalDirector: String? = null
    var technicalDirectorPhone: String? = null
    var uniformCreditCode: String? = null
    var latitude: String? = null
    override fun getBean(): BaseRequestBean = this

}
