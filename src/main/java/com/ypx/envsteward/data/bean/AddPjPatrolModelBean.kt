/*
 * Data holder for one project-patrol module; getBean returns the instance itself.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 项目巡检可选模块；hasProblem 为是否选中
 */
class AddPjPatrolModelBean : BaseRequestBean() {
    override fun getBean() = this

    var modelId: Int? = null
    var name: String? = null
    /**
     * Nullable; ChoicePjModelAdapter treats null the same as false.
     */
    var hasProblem: Boolean? = null
}
