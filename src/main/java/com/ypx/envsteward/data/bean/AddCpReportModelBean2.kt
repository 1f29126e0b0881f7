/*
 * Data holder for one report item; getBean returns the instance itself.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 季报/年报中的一个报告点位（AddCpReportModelBean1.reports 的元素）
 */
class AddCpReportModelBean2 : BaseRequestBean() {
    override fun getBean() = this

    var checkItemId: Int? = null
    var reportType: String? = null
    var name: String? = null
    /**
     * Non-null, so the adapter's == true check sees false by default.
     */
    var hasProblem = false
}
