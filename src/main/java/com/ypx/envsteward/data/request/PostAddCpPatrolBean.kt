/*
 * Request data for saving a company patrol record. Fields are private with setters only, so
 * callers can write but not read them; Gson can still read private fields by reflection.
 */
package com.ypx.envsteward.data.request

import com.google.gson.annotations.SerializedName
import com.ypx.envsteward.base.BaseRequestBean

/**
 * 新增/编辑企业巡查记录；patrolCheckRecordId 为 "0" 时新增。ModelIds 以重复的表单字段发送。
 */
class PostAddCpPatrolBean : BaseRequestBean() {
    override fun getBean() = this

    private var patrolCheckRecordId: String? = null
    private var pwxkzCompanyId: String? = null
    private var name: String? = null
    private var dateTime: String? = null
    private var scope: String? = null
    private var comment: String? = null

    /**
     * Gson names this field ModelIds, with a capital M, instead of the property name.
     */
    @SerializedName("ModelIds")
    private var modelIds: ArrayList<Int>? = null

    fun setPatrolCheckRecordId(patrolCheckRecordId: String?) {
        this.patrolCheckRecordId = patrolCheckRecordId
    }

    fun setPwxkzCompanyId(pwxkzCompanyId: String?) {
        this.pwxkzCompanyId = pwxkzCompanyId
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setDateTime(dateTime: String?) {
        this.dateTime = dateTime
    }

    fun setScope(scope: String?) {
        this.scope = scope
    }

    fun setComment(comment: String?) {
        this.comment = comment
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show here.
     */
    fun setModelIds(modelIds: ArrayList<Int>?) {
        this.modelIds = modelIds
    }
}
