/*
 * Single-model detail response; inherent items use CompanyCheckBeanB while self-defined items use
 * CompanyCheckBeanA, and both lists start empty.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 自查接口里 查询单个模型详情的返回
 */
class CompanyModuleDetailB : BaseRequestBean() {
    override fun getBean() = this

    var inherent = mutableListOf<CompanyCheckBeanB>()
    var selfDefined = mutableListOf<CompanyCheckBeanA>()


}
