/*
 * Request bean for one problem entry, holding nullable string values; getBean returns this same
 * object.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * describe:存在问题实体bean
 */
class PatrolProblemBean : BaseRequestBean() {
    var id: String?=null //bean的id
    var name:String?=null
    var comment: String?=null
    var problems: String?=null
    var proposals: String?=null
    var result: String?=null
    var contentId: String?=null
    /**
     * Each of these flags starts false and pairs with a same-named text field and its Old copy
     * below.
     */
    var commentFlag:Boolean=false
    var problemsFlag:Boolean=false
    var proposalsFlag:Boolean=false

    var commentOld: String?=null
    var problemsOld: String?=null
    var proposalsOld: String?=null

    override fun getBean(): BaseRequestBean = this
}
