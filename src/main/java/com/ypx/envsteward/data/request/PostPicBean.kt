/*
 * Carries one attachment file string as a request, and getBean returns this same instance.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

/**
 *​  文件名：PostPicBean
 *
 */
class PostPicBean : BaseRequestBean() {

    var attachmentFile: String? = null

    override fun getBean(): BaseRequestBean {
        return this
    }
}
