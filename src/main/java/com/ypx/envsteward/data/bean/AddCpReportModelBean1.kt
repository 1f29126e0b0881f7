/*
 * Request bean that pairs a type string with a mutable list of reports.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

class AddCpReportModelBean1:BaseRequestBean(){
    var type: String? = null
    var reports: MutableList<AddCpReportModelBean2> = ArrayList()
    /**
     * Returns this same instance, not a copy.
     */
    override fun getBean(): BaseRequestBean = this

}
