/*
 * Request body for editing a check item's comment and attachments, with separate mutable lists for
 * added and deleted pictures and documents.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean
import com.ypx.envsteward.data.bean.FilesBean

class PostEditCheckBean : BaseRequestBean() {
    /** ItemId */
    var ItemId: Int? = null
    /** comment */
    var comment: String? = null
    /** 项目id */
    var projectId: Int? = null
    /** 添加图片 */

    var addedPicFiles: MutableList<FilesBean> = ArrayList()
    /** 删除图片 */
    var deletedPicIds: MutableList<FilesBean> = ArrayList()
    /** 添加文件 */
    var addedDocFiles: MutableList<FilesBean> = ArrayList()
    /** 删除文件 */
    var deletedDocIds: MutableList<FilesBean> = ArrayList()

    /**
     * Returns this same instance, not a copy, so the lists sent are the ones callers keep
     * changing.
     */
    override fun getBean(): BaseRequestBean {
        return this
    }
}
