package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

/**
 * Which fields to fill depends on the form key in name. For self_check_point_hide, modelId and
 * pwxkzCompanyId stay null, while self_report_type_2 sends modelId 3. The value field carries a
 * JSONArray as a string, or an empty string when there is none.
 */
class PostAddSelfDefinedBean :BaseRequestBean() {
    override fun getBean(): BaseRequestBean=this
    /**
     * * “self_report_type_2是” 传 3
     * * “self_check_point_hide“ 不用传(这里写的空着)
     */
    var modelId :String? = null
    /**
     * * 企业id，目前没有用到
     * * “self_check_point_hide“传该值应该跟其它表单不一样
     * * “self_check_point_hide“不用传(这里写的空着)
     */
    var pwxkzCompanyId :String? = null

    /**
     * 任务记录Id
     */
    var patrolCheckRecordId :String? = null

    /**
     * name分别对应，传输内容建议小于500字
     * 以下表单的name与value分别对应:
     *
     * 1.整体需要提交“自定义表单”的都是如下格式（除“self_report_type_2 自定义表单”外）:
     *
     * 表单1主键：表单1标题
     *
     * 表单2主键：表单2标题
     *
     * 2.保存到mysql数据库中的该表单主键：
     *
     * “self_report_type_0表单1”
     *
     * “self_report_type_2 自定义表单”:以下这几个字段必填，且不传feedBackType、isTimeType。
     *
     * “self_check_point”:巡查点位名称
     *
     * “self_check_other”:补充说明
     *
     * “self_check_range”:范围
     *
     * “self_check_remake”:备注
     *
     * “self_check_point_hide”:因要检查的内容过多，需要在name中把U null U替换掉，因此保存到mysql数据库中的该表单是“self_check_point_hide”，其名称无规律，直接复制前台的比如“东俊村路边水渠积存破损。”
     */
    var name :String? = null
    /**
     * * 以下表单的value则需要传递JSONArray(非必填字段，如果无值则学传空字符串)
     */
    var value :String ? = null
}
