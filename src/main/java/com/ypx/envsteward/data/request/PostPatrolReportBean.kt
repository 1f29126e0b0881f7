/*
 * Holds the fields of a patrol report request, and getBean returns this same instance.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

/**
 *​  文件名：PostPatrolReportBean
 *
 */
class PostPatrolReportBean : BaseRequestBean() {

    var projectId: Int? = null
    var patrolId: Int? = null
    var modelId: Int? = null
    var name:String? = null
    /**
     * Both id lists start empty, not null, so callers can add to them at once.
     */
    var selectedModelPicIds = arrayListOf<Int>()
    var selectedLibPicIds = arrayListOf<Int>()

    override fun getBean(): BaseRequestBean {
        return this
    }
}
