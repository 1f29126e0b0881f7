/*
 * Request data for saving a project patrol table, with public properties set by the caller.
 */
package com.ypx.envsteward.data.request

import com.google.gson.annotations.SerializedName
import com.ypx.envsteward.base.BaseRequestBean

/**
 * 新增/编辑项目巡检表；patrolId 为 "0" 时新增。ModelIds 以重复的表单字段发送。
 */
class PostAddPatrolBean : BaseRequestBean() {
    override fun getBean() = this

    var projectId: String? = null
    var name: String? = null
    var dateTime: String? = null
    var scope: String? = null
    var comment: String? = null
    var patrolId: String? = null

    /**
     * Gson writes this list under the key ModelIds.
     */
    @SerializedName("ModelIds")
    var modelIds: MutableList<Int>? = null
}
