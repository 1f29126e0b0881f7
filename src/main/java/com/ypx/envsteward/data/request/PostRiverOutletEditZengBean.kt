/*
 * Holds a wider set of river outlet fields than the plain edit request: location, size, discharge,
 * unit, water-quality values, correction details and several groups of attached files, all sent in
 * one object. getBean returns this same instance. Every text, number-like and Boolean field starts
 * null, so an unset field stays null in the request. Every file list starts empty.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean
import com.ypx.envsteward.data.bean.FilesBean

/**
 *​  文件名：PostRiverOutletEditZengBean
 * 增加某些字段
 */
class PostRiverOutletEditZengBean: BaseRequestBean() {
    var OutletOfRiverId:String? = null //主键
    /**
     * The code and the name each come in two separate fields, so both values travel in the same
     * request.
     */
    var NewCode:String? = null //新编码
    var Code:String? = null //编号
    var NewName:String? = null //新排口名称
    var Name:String? = null //排口名称
    /**
     * Like the other Boolean fields here, this one is nullable, so null, true and false are three
     * distinct states.
     */
    var CodeIsTrue:Boolean? = null
    var Province:String? = null //省
    var City:String? = null //市
    var County:String? = null //县
    var Town:String? = null //镇
    var Street:String? = null //详细地址
    var BuildDate:String? = null //建造日期
    /**
     * The type is kept both as text and as a separate code field, and the two are set
     * independently.
     */
    var OutletType:String? = null //排口类型  string
    var OutletTypeCode:String? = null //排口类型编码
    var OutletSize:String? = null //排口管径
    var Diameter:String? = null //直径或宽x高
    var Length:String? = null //管长
    var Width:String? = null //宽度
    var OutletShape:String? = null //出口形状
    var IndustryName:String? = null //行业名称
    var OutletPosition:String? = null //排水口位置
    var DrainType:String? = null //排放类别
    var UnitName:String? = null //单位名称
    var CreditCode:String? = null //社会统一信用代码证
    var Scale:String? = null //规模
    var DischargedRiverName:String? = null //排污去向河流名称
    var LongitudeGao:String? = null  //高德经度
    var LatitudeGao:String? = null //高德纬度
    var IsDrained:Boolean? = null //是否有排水
    var IsMonitored:Boolean? = null
    var ProtectedArea:String? = null //水生生物保护区
    var Distance2ClosestDownStreamIntake:String? = null //到最近下游的取水口
    /**
     * Measured values are held as strings, so no number format or range is checked here.
     */
    var BodValue: String? = null //bod值
    var CodValue: String? = null //化学需氧量
    var Nh3NValue: String? = null
    var DoValue: String? = null
    var TpValue: String? = null  //总磷值
    var OtherValue: String? = null  //其他值
    var OtherComment: String? = null //其他的备注
    var IntoRiverForm: String? = null //入河形式
    var OtherIntoRiverForm: String? = null //其他入河形式
    var ActualDischarge: String? = null //实际排放量
    var DesignedDischarge: String? = null //设计排放量
    var DesignedFinishTime: String? = null //设计完成时间
    var ProveMaterialMenu: String? = null //证明材料目录
    var CorrectInfo: String? = null
    var CorrectingTypes: String? = null //更正型式
    /**
     * CorrectionIsNeeded and ReasonForCorrectionNotNeeded are separate fields, and this class does
     * not tie one to the other.
     */
    var CorrectionIsNeeded: Boolean? = null
    var CorrectionMeasures: String? = null //更正措施
    var CorrectionMeasuresComment: String? = null //附加说明
    var RegisterInfo: String? = null
    var CorrectionCost: String? = null

    var WaterQualityTarget: String? = null
    var SecondWaterFunctionalAreaName: String? = null
    var FirstWaterFunctionalAreaName: String? = null
    var ActualCorrectionInfoComment: String? = null
    var ActualCode: String? = null

    /**
     * These names start in lowercase, unlike most fields, and each spelling is kept exactly as
     * written.
     */
    var addForCheck: Boolean? = null
    var Surroundings: String? = null
    var dataSource: String? = null
    var ReasonForCorrectionNotNeeded: String? = null



    /**
     * Close and remote photos each have added and deleted lists, plus a parallel Corrected set of
     * the same four lists. All are read-only List types, so callers replace them whole.
     */
    var AddedClosePicFiles: List<FilesBean> = mutableListOf() //添加近景照片
    var AddedCorrectedClosePicFiles: List<FilesBean> = mutableListOf() //添加近景照片
    var DeletedClosePicFileIds: List<FilesBean> = mutableListOf()  // 删除近景照片
    var DeletedCorrectedClosePicFileIds: List<FilesBean> = mutableListOf()  // 删除近景照片
    var AddedRemotePicFiles: List<FilesBean> = mutableListOf() // 添加远景照片
    var AddedCorrectedRemotePicFiles: List<FilesBean> = mutableListOf() // 添加远景照片
    var DeletedRemotePicFileIds: List<FilesBean> = mutableListOf() // 删除远景照片
    var DeletedCorrectedRemotePicFileIds: List<FilesBean> = mutableListOf() // 删除远景照片
    /**
     * Proof material files follow the same pattern of added and deleted lists.
     */
    var AddedProvedMaterialFiles: List<FilesBean> = mutableListOf() // 证明材料
    var DeletedProvedMaterialFileIds: List<FilesBean> = mutableListOf()

    override fun getBean(): BaseRequestBean {
        return this
    }

}
