/*
 * Data holder for one patrol module with the pictures picked for it.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 巡检模块及报告中选用的图片
 */
class PatrolModelBean : BaseRequestBean() {
    override fun getBean() = this

    var projectId: Int? = null
    var patrolId: Int? = null
    var modelId: Int? = null
    var name: String? = null
    /**
     * Starts empty; PatrolModulePicAdapter builds its picture strip over this list.
     */
    var picList: MutableList<PatrolPicBean> = ArrayList()
}
