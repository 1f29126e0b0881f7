/*
 * Diagnostic check row that links a standard item and its content to a model, with the expected
 * standard, the result and serial counters.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

class DiagnosticCheckBean : BaseRequestBean() {
    override fun getBean() = this

    var itemId :Int?=null //标准id
    var modelId :Int?=null //模型id
    var standardItem :String?=null//检查项目、
    var checkMethod :String?=null//检查方式
    var contentId :Int?=null
    var contentDetail :String?=null
    var isDecisive :String?=null//是否核心项目（Y）
    var standard :String?=null//标准值
    var result :String?=null//检查结果
    /**
     * These counters are nullable, so null means not supplied rather than zero.
     */
    var matchedSerialNum:Int?=null //达标
    var unMatchedSerialNum:Int?=null //不达标
    var inCompleteSerialNum:Int?=null //未核验
    var serialNum  :Int? =null //		序号

}
