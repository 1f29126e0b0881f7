/*
 * Outlet location entry with its name and code, longitude and latitude stored as strings, the
 * discharged river, and correction fields such as the new name and new code.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

class LatLngMapBean : BaseRequestBean() {
    override fun getBean() = this


    var name : String? = null
    var code : String? = null
    var longitudeGao : String? = null
    var latitudeGao : String? = null
    var dischargedRiverName : String? = null
    var correctInfo : String? = null
    var status : String? = null
    var newName : String? = null
    var newCode : String? = null
    var outletOfRiverId : Int? = null
    var outletType : String? = null

}
