/*
 * Request body submitting one template check result: conclusion, control status, identifying ids
 * and picture changes, with no document lists unlike the edit-check body.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean
import com.ypx.envsteward.data.bean.FilesBean

class PostModuleCheckBean : BaseRequestBean() {
    /** CheckItemId */
    var CheckItemId: String? = null

    /** 结论 */
    var conclusion: String? = null
    /** 管控状态 */
    var status: String? = null

    /** 巡查模板id */
    var ModelId: String? = null
    /** 巡查结果id */
    var itemCheckResultId: String? = null
    /** 扩展过的巡查检查记录id */
    var patrolCheckRecordId: String? = null
    /** 排污许可企业id */
    var pwxkzCompanyId: String? = null
    /** 添加图片 */
    var addedPicFiles: MutableList<FilesBean> = ArrayList()
    /** 删除图片 */
    var deletedPicIds: MutableList<FilesBean> = ArrayList()

    /**
     * Returns the instance itself rather than a copy.
     */
    override fun getBean(): BaseRequestBean {
        return this
    }
}
