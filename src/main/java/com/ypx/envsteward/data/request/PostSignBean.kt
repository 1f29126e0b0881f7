/*
 * Holds a patrol id, a type and a picture file string, and getBean returns this same instance.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

/**
 *​  文件名：PostSignBean
 *
 */
class PostSignBean : BaseRequestBean() {

    var patrolId:String? = null
    var type:String? = null
    var picFile:String? = null


    override fun getBean(): BaseRequestBean {
        return this
    }

}
