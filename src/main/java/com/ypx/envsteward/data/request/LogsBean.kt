/*
 * Request body that wraps a list of log entries. The list starts empty, and getBean returns this
 * object.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean
import java.util.ArrayList

class LogsBean : BaseRequestBean() {
    override fun getBean(): BaseRequestBean = this
    /**
     * 设备报错集合
     */
    var logs: MutableList<LogsListBean> =ArrayList()
}
