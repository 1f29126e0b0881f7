/*
 * Request body for editing a patrol record: numeric ids, free-text result, problems, proposals,
 * comment and attachment changes.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean
import com.ypx.envsteward.data.bean.FilesBean

/**
 * The four attachment lists are typed as read-only List, unlike the MutableList fields of the
 * other edit bodies, so callers assign new lists instead of adding to them.
 */
class PostPatrolEditBean : BaseRequestBean() {
    /** 项目id */
    var projectId: Int? = null
    /** 巡查id */
    var patrolId: Int? = null
    /** 巡查项目id */
    var itemId: Int? = null
    /** 巡查内容id */
    var contentId: Int? = null
    /** 巡查结果 */
    var result: String? = null
    /** 巡查模板id */
    var modelId: Int? = null
    /** 问题 */
    var problems: String? = null
    /** 建议 */
    var proposals: String? = null
    /** 备注 */
    var comment: String? = null
    /** 添加图片 */
    var addedPicFiles: List<FilesBean> = ArrayList()
    /** 删除图片 */
    var deletedPicIds: List<FilesBean> = ArrayList()
    /** 添加文件 */
    var addedDocFiles: List<FilesBean> = ArrayList()
    /** 删除文件 */
    var deletedDocIds: List<FilesBean> = ArrayList()

    override fun getBean(): BaseRequestBean {
        return this
    }
}
