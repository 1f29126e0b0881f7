/*
 * Request data for a log upload: log type, app version and the local file path.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 异常日志上传；file 为本地日志文件路径，以文件方式上传。
 */
class PostLogBean : BaseRequestBean() {
    override fun getBean() = this

    var type: String? = null
    var version: String? = null
    var file: String? = null
}
