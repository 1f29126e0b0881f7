/*
 * Self-check module detail response, split into inherent and self-defined check lists that start
 * empty rather than null.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 自查的 模块详情接口返回
 */
class CompanyModuleDetailA : BaseRequestBean() {
    override fun getBean() = this

    var inherent = mutableListOf<CompanyCheckBeanA>()
    var selfDefined = mutableListOf<CompanyCheckBeanA>()


}
