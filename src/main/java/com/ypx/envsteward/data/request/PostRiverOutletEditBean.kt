/*
 * Holds the editable fields of one river outlet record as a request, and getBean returns this same
 * instance, so fields set after the call still show in it. Text fields start null until set. Photo
 * changes are split into added and deleted lists for close and remote shots.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean
import com.ypx.envsteward.data.bean.FilesBean

/**
 *​  文件名：PostRiverOutletEditBean
 *
 */
class PostRiverOutletEditBean:BaseRequestBean() {

    var OutletOfRiverId:String? = null //主键
    var Code:String? = null //编号
    var Name:String? = null //排口名称
    var Province:String? = null //省
    var City:String? = null //市
    var County:String? = null //县
    var Town:String? = null //镇
    var Street:String? = null //详细地址
    var OutletType:String? = null //排口类型
    var OutletTypeCode:String? = null //排口类型编码
    var OutletSize:String? = null //排口管径
    var OutletPosition:String? = null //排水口位置
    var DrainType:String? = null //排放类别
    var DischargedRiverName:String? = null //排污去向河流名称
    var LongitudeGao:String? = null //经度
    var LatitudeGao:String? = null //纬度
    /**
     * This is a nullable Boolean, so null (not set) is kept apart from false.
     */
    var IsDrained:Boolean? = null
    /**
     * Each list is typed as read-only List, so callers change it by assigning a whole new list.
     */
    var AddedClosePicFiles: List<FilesBean> = mutableListOf() //添加近景照片
    var DeletedClosePicFileIds: List<FilesBean> = mutableListOf()  // 删除近景照片
    var AddedRemotePicFiles: List<FilesBean> = mutableListOf() // 添加远景照片
    var DeletedRemotePicFileIds: List<FilesBean> = mutableListOf() // 删除远景照片

    override fun getBean(): BaseRequestBean {
        return this
    }

}
