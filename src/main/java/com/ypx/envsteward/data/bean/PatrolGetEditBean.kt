package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * describe:巡查编辑状态下传递的参数
 */
class PatrolGetEditBean : BaseRequestBean() {
    var checkMethod:String?=null//监测方法(自动化监测，采样检测)
    var comment:String?=null//点位名称
    var itemId:Int?=null//点位id
    var projectId:Int?=null//项目ID
    var contentId:Int?=null// {{contentMap 父类模板内容巡查信息ID}}
    var contentDetail:String?=null
    var id:Int?=null// {{step4ContentMap inspContentItemId返回的id}}
    var inCompleteSerialNum:Int?=null//未完成项次测
    var matchedSerialNum:Int?=null//项次符合
    var unMatchedSerialNum:Int?=null//项次超标
    var modelId:Int?=null//巡查模板ID
    var name:String?=null//水质检测指标
    var patrolId:Int?=null//秸秆露天焚烧巡查ID
    var problems:String?=null//存在问题
    var proposals:String?=null//整改建议
    var result:String?=null//检测结果
    var serialNum:Int?=null// (1-1)(1-2)(2-1)(2-2)(2-3)(3-1)(3-2)巡查项顺序号
    var standard:String?=null//检测值
    var standardItem:String?=null//国家标准值
    var status:String?=null//状态值(未完成0,符合1,超标-1)
    var isDecisive:Boolean?=null// 是否是决定性因素
    /**
     * Starts as an empty list rather than null, so it can be iterated without a null check, and so
     * can docFiles.
     */
    var picFiles:MutableList<PicFilesBean> = arrayListOf()
    var docFiles:MutableList<DocFilesBean> = arrayListOf()

    /**
     * Returns this same instance, not a copy, so later field changes still show in the returned
     * bean.
     */
    override fun getBean(): BaseRequestBean {
        return this
    }

}
