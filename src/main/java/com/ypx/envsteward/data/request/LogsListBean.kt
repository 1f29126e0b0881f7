/*
 * Holds one log entry for LogsBean.logs. appType defaults to "2", and every other field stays null
 * until a caller sets it.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

class LogsListBean : BaseRequestBean() {
    /**
     * Returns this same instance rather than a copy.
     */
    override fun getBean(): BaseRequestBean = this

        /**
         * Api错误日志传参APP:切换政务参数为3，企业参数为2
         */
        var appType = "2"

        /**
         * 日志类型，默认写"Api错误日志",对接回传接口报错1007:"Api错误日志"
         */
        var logType: String? = null

        /**
         * 日志内容，写请求链接和错误描述，多个回车换行，对接回传接口报错1007:"url=xxx--content"
         */
        var logContent: String? = null

        /**
         * 日志创建时间，格式：yyyy-MM-dd HH:mm:ss。传空可获取服务端时间
         */
        var creDate: String? = null

        /**
         * 本地日志路径
         */
        var localPath: String? = null

        /**
         * 用户ID
         */
        var userId: String? = null
}
