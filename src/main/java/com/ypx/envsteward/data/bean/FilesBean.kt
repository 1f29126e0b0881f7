package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * One entry of a multipart file list: id "1"/"3" = add picture/document from filesPath,
 * "2"/"4" = delete picture/document delId. url is the address a generated report comes back with.
 */
class FilesBean : BaseRequestBean() {
    override fun getBean() = this

    @set:JvmName("setIdProp")
    var id: String? = null

    @set:JvmName("setFilesPathProp")
    var filesPath: String? = null

    @set:JvmName("setDelIdProp")
    var delId: String? = null

    var url: String? = null

    fun setId(id: String?) {
        this.id = id
    }

    fun setFilesPath(filesPath: String?) {
        this.filesPath = filesPath
    }

    fun setDelId(delId: String?) {
        this.delId = delId
    }
}
