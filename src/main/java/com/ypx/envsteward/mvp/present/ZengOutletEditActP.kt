/*
 * Drives the edit screen for one river outlet record. It loads the record, tracks edits against
 * the loaded values, manages four photo grids and one document list, and posts either the edited
 * record or a review decision. Each editable field keeps three things: the loaded original, a
 * pending value and a change flag. setNewEditData fills the pending values and flags from the
 * view's inputs, and upChangeData merges them into one request, using the pending value only where
 * its flag is set. Photos and documents use show, add and reduce lists, so the request carries
 * only new local files and the ids of saved files to delete. District searches run through the map
 * SDK, and their results go to whichever address receiver was set last.
 */
package com.ypx.envsteward.mvp.present

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.core.AMapException
import com.amap.api.services.district.DistrictItem
import com.amap.api.services.district.DistrictResult
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.FilesBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.data.bus.RefreshEditPic
import com.ypx.envsteward.data.request.PostOutletCheck
import com.ypx.envsteward.data.request.PostRiverOutletEditZengBean
import com.ypx.envsteward.listen.AddressProvider
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.app.StringUtils

import timber.log.Timber

/**
 * Acts as the contract's presenter and also as the district search listener, which is why
 * getLocation registers this object with each search. Every call on mvpView in this class goes
 * through an implement block. Network calls hand this presenter to callback objects, which is how
 * the responses reach it.
 */
class ZengOutletEditActP: BaseRxLifePresenter<ZengOutletEditActC.IView>(), ZengOutletEditActC.IPresenter, DistrictSearch.OnDistrictSearchListener {

    /**
     * Model serves the detail and option GETs and the review POST. Only the edit upload in
     * upChangeData goes through fileModel.
     */
    private val model = Model
    private val fileModel = FileModel
    /**
     * Appended to the detail URL in getData, sent as OutletOfRiverId on upload, and used as the
     * first argument of the review body. setIntentData turns an empty extra into "0", and check
     * dereferences it with !!, so it must be set before a review.
     */
    internal var outletId: String? = null //入河排口id

    /**
     * getFlag returns this value as is. No method in this class changes it from its default.
     */
    internal var addFlag = "不刷新"
    private var titleName: String? = null // title
    /**
     * Written only by setEditStatus. getEditStatus reports null as an empty string.
     */
    internal var mEditStatus: String? = null //编辑状态
    /**
     * Reads the outlet id and the title from the launching Intent. A missing OUTLET_ID stays null,
     * while an empty one becomes "0". A missing or empty TITLE falls back to a string resource,
     * which needs SessionManager.Config.context to be non-null. The resulting title is pushed to
     * the view straight away.
     */
    override fun setIntentData(intent: Intent) {
        outletId = intent.getStringExtra("OUTLET_ID")
        if (outletId == ""){
            outletId = "0"
        }
        // The extra is read twice for the test and once more for the value. The !! holds because
        // the else branch runs only when the extra is neither null nor empty.
        titleName = if (intent.getStringExtra("TITLE") ==null || intent.getStringExtra("TITLE") == "") {
            SessionManager.Config.context!!.getString(R.string.string_title_patrol_edit_list)
        }else{
            intent.getStringExtra("TITLE")!!
        }
        implement { mvpView.setTitleName(titleName!!) }
    }

    /**
     * Kept apart from the correctInfo form field below. initOtherData resets it to an empty
     * string, and the getter turns null into an empty string as well.
     */
    internal var mCorrectInfo: String? = null //整改情况
    override fun getOutletCorrectInfo():String{
        return mCorrectInfo ?: ""
    }

    /**
     * Same null-to-empty rule as mCorrectInfo. initOtherData also resets this to an empty string.
     */
    internal var mStatuses: String? = null //排口状态
    override fun getOutletStatus():String{
        return mStatuses ?: ""
    }

    /**
     * Selects which address receiver choiceAddressDialog feeds: "1" province, "2" city, "3"
     * county, "4" street. Each value is set by the matching setAddressReceiver method. At the
     * default "0" no branch matches, so search results are dropped.
     */
    private var flag = "0" // 高德设置值类型
    /**
     * sh and sw are written by setWH and read with !! in putMap, so setWH must run before putMap.
     */
    private var sh: Int? = null //屏幕高
    private var sw: Int? = null //屏幕宽

    override fun getFlag(): String {
        return addFlag
    }

    /**
     * A holder separate from the town field below. It is written only by setTown and is not
     * touched by setNewEditData or upChangeData.
     */
    internal var mTown: String? = null
    override fun setTown(inputStreet: String) {
        mTown = inputStreet
    }

    /**
     * Throws through !! if setTown has not run, so callers must set the town first.
     */
    override fun getTown(): String {
        return mTown!!
    }

    override fun setEditStatus(editStatus: String) {
        this.mEditStatus = editStatus
    }

    override fun getEditStatus(): String {
        return mEditStatus ?: ""
    }

    /**
     * Each editable field from here on is a triple: the value loaded from the server, a pending
     * value set by setNewEditData, and a flag saying whether the two differ. The originals and
     * flags are internal, so the callback objects given this presenter can reach them. The pending
     * values are private and leave the class only inside upChangeData's request.
     */
    internal var longitude: String? = null //经度
    private var newLongitude: String? = null
    /**
     * Example of the rule: with original null and input "", the null is compared as an empty
     * string, so the flag is false. With original "113.2" and input "113.3", the flag is true.
     */
    internal var longitudeChangeFlag = false //是否改变监听
    /**
     * Returns the loaded original, not a pending edit made through setNewEditData.
     */
    override fun getLongitude(): String? {
        return longitude
    }

    internal var latitude: String? = null //纬度
    private var newLatitude: String? = null
    internal var latitudeChangeFlag = false //是否改变监听
    override fun getLatitude(): String? {
        return latitude
    }

    internal var province: String? =null //省
    private var newProvince: String? = null
    internal var provinceChangeFlag = false //是否改变监听

    internal var city: String? =null //市
    private var newCity: String? = null
    internal var cityChangeFlag = false //是否改变监听

    internal var county: String? =null //区
    private var newCounty: String? = null
    internal var countyChangeFlag = false //是否改变监听

    internal var town: String? =null //街道
    private var newTown: String? = null
    internal var townChangeFlag = false //是否改变监听

    internal var street: String? =null //门牌号
    private var newStreet: String? = null
    internal var streetChangeFlag = false //是否改变监听

    /**
     * Photo lists come in threes. The show list backs the grid and may end with a placeholder
     * whose addButtonFlag is true. The add list holds new local pictures, uploaded by path. The
     * reduce list holds saved pictures, deleted by id. A non-empty add or reduce list counts as a
     * change in both setNewEditData and upChangeData.
     */
    internal var showClosePicList : MutableList<PicFilesBean> = ArrayList() //新增/已存在近景照片集合
    internal var addClosePicList : MutableList<PicFilesBean> = ArrayList() //新增近景照片集合
    internal var reduceClosePicList : MutableList<PicFilesBean> = ArrayList() //删除已存在近景照片集合

    /**
     * Same three roles for close photos of the correction section. The click handlers key this
     * group as "close_Correct".
     */
    internal var showCloseCorrectPicList: MutableList<PicFilesBean> = ArrayList() //新增/已存在近景照片集合(整改)
    internal var addCloseCorrectPicList: MutableList<PicFilesBean> = ArrayList() //新增近景照片集合(整改)
    internal var reduceCloseCorrectPicList: MutableList<PicFilesBean> = ArrayList() //删除已存在近景照片集合(整改)

    /**
     * Same three roles for remote photos, keyed "remote" in the click handlers.
     */
    internal var showRemotePicList : MutableList<PicFilesBean> = ArrayList() //新增/已存在远景照片集合
    internal var addRemotePicList : MutableList<PicFilesBean> = ArrayList() //新增远景照片集合
    internal var reduceRemotePicList : MutableList<PicFilesBean> = ArrayList() //删除已存在远景照片集合

    /**
     * Same three roles for remote correction photos, keyed "remote_Correct" in the click handlers.
     */
    internal var showRemoteCorrectPicList: MutableList<PicFilesBean> = ArrayList() //新增/已存在远景照片集合(整改)
    internal var addRemoteCorrectPicList: MutableList<PicFilesBean> = ArrayList() //新增远景照片集合(整改)
    internal var reduceRemoteCorrectPicList: MutableList<PicFilesBean> = ArrayList() //删除已存在远景照片集合(整改)

    /**
     * Documents follow the show/add/reduce pattern with no placeholder entry. New documents arrive
     * through addDocFile, which fills both the show list and the add list.
     */
    internal var showDocList : MutableList<DocFilesBean> = ArrayList() //新增/已存在证明材料文件集合
    internal var addDocList : MutableList<DocFilesBean> = ArrayList() //新增证明材料文件集合
    internal var reduceDocList : MutableList<DocFilesBean> = ArrayList() //删除已存在证明材料文件集合

    /**
     * From here on, each field maps to one parameter of setNewEditData and to one property of
     * PostRiverOutletEditZengBean.
     */
    internal var dataSource: String? = null //数据来源
    private var newDataSource: String? = null
    internal var dataSourceChangeFlag = false //是否改变监听

    internal var name: String? =null //排口名称
    /**
     * The pending value for name. newNewName further down belongs to the separate newName field.
     */
    private var newName1: String? = null
    internal var nameChangeFlag = false //是否改变监听

    internal var code: String? =null //排口编码
    private var newCode: String? = null
    internal var codeChangeFlag = false //是否改变监听

    /**
     * An original value like the others, despite its prefix. Its pending value is newNewName.
     */
    internal var newName: String? =null //新名称/排口名称
    private var newNewName: String? = null
    internal var newNameChangeFlag = false //是否改变监听

    internal var actualCode: String? =null //用户码
    private var newActualCode: String? = null
    internal var actualCodeChangeFlag = false //是否改变监听

    /**
     * A Boolean field filled from text: setNewEditData maps "是" to true and "否" to false. It
     * compares with plain inequality, without the empty-string fallback used for text fields.
     */
    internal var codeIsTrue: Boolean? =null //编码是否准确
    private var newCodeIsTrue: Boolean? = null
    internal var codeIsTrueChangeFlag = false //是否改变监听

    internal var unitName: String? =null //企业名称
    private var newUnitName: String? = null
    internal var unitNameChangeFlag = false //是否改变监听

    internal var creditCode: String? =null //统一信用代码
    private var newCreditCode: String? = null
    internal var creditCodeChangeFlag = false //是否改变监听

    internal var industryName: String? =null //所属行业
    private var newIndustryName: String? = null
    internal var industryNameChangeFlag = false //是否改变监听

    internal var buildDate: String? =null //建设时间（营运）
    private var newBuildDate: String? = null
    internal var buildDateChangeFlag = false //是否改变监听

    internal var scale: String? =null
    private var newScale: String? = null
    internal var scaleChangeFlag = false //是否改变监听

    internal var outletPosition: String? =null //排水位置
    private var newOutletPosition: String? = null
    internal var outletPositionChangeFlag = false //是否改变监听

    internal var riverName: String? =null //排放河道
    private var newRiverName: String? = null
    internal var riverNameChangeFlag = false //是否改变监听

    internal var outletTypeCode: String? =null //排口类型
    private var newOutletTypeCode: String? = null
    internal var outletTypeCodeChangeFlag = false //是否改变监听

    internal var outletShape: String? =null //排口形状
    private var newOutletShape: String? = null
    internal var outletShapeChangeFlag = false //是否改变监听

    internal var diameter: String? =null //管道直径(mm)
    private var newDiameter: String? = null
    internal var diameterChangeFlag = false //是否改变监听

    internal var length: String? =null //箱涵涵身(高)
    private var newLength: String? = null
    internal var lengthChangeFlag = false //是否改变监听

    internal var width: String? =null //箱涵内宽
    private var newWidth: String? = null
    internal var widthChangeFlag = false //是否改变监听

    internal var drainType: String? =null //排水类型
    private var newDrainType: String? = null
    internal var drainTypeChangeFlag = false //是否改变监听

    internal var intoRiverForm: String? =null //入河形式
    private var newIntoRiverForm: String? = null
    internal var intoRiverFormChangeFlag = false //是否改变监听

    internal var otherIntoRiverForm: String? =null //其他入河形式描述
    private var newOtherIntoRiverForm: String? = null
    internal var otherIntoRiverFormChangeFlag = false //是否改变监听

    internal var surroundings: String? =null //周边环境
    private var newSurroundings: String? = null
    internal var surroundingsChangeFlag = false //是否改变监听

    internal var waterQualityTarget: String? =null //入河排口附近水体水质目标
    private var newWaterQualityTarget: String? = null
    internal var waterQualityTargetChangeFlag = false //是否改变监听

    internal var distance2ClosestDownStreamIntake: String? =null //与最近一处下游取水口距离(KM)
    private var newDistance2ClosestDownStreamIntake: String? = null
    internal var distance2ClosestDownStreamIntakeChangeFlag = false //是否改变监听

    internal var protectedArea: String? =null //所在保护区情况
    private var newProtectedArea: String? = null
    internal var protectedAreaChangeFlag = false //是否改变监听

    internal var firstWaterFunctionalAreaName: String? =null //一级水功能区名称
    private var newFirstWaterFunctionalAreaName: String? = null
    internal var firstWaterFunctionalAreaNameChangeFlag = false //是否改变监听

    internal var secondWaterFunctionalAreaName: String? =null //二级水功能区名称
    private var newSecondWaterFunctionalAreaName: String? = null
    internal var secondWaterFunctionalAreaNameChangeFlag = false //是否改变监听

    internal var registerInfo: String? =null //排口是在第几次全国污染源普查中进行信息登记
    private var newRegisterInfo: String? = null
    internal var registerInfoChangeFlag = false //是否改变监听

    /**
     * Same text-to-Boolean mapping as codeIsTrue in setNewEditData.
     */
    internal var isMonitored: Boolean? =null //是否在线监视
    private var newIsMonitored: Boolean? = null
    internal var isMonitoredChangeFlag = false //是否改变监听

    internal var designedDischarge: String? =null //设计排放量m3
    private var newDesignedDischarge: String? = null
    internal var designedDischargeChangeFlag = false //是否改变监听

    internal var actualDischarge: String? =null //现状排放水量m3
    private var newActualDischarge: String? = null
    internal var actualDischargeChangeFlag = false //是否改变监听

    internal var doValue: String? =null //do
    private var newDoValue: String? = null
    internal var doValueChangeFlag = false //是否改变监听

    internal var codValue: String? =null //cod
    private var newCodValue: String? = null
    internal var codValueChangeFlag = false //是否改变监听

    internal var bodValue: String? =null //bod
    private var newBodValue: String? = null
    internal var bodValueChangeFlag = false //是否改变监听

    internal var nh3NValue: String? =null //nh3n
    private var newNh3NValue: String? = null
    internal var nh3NValueChangeFlag = false //是否改变监听

    internal var tpValue: String? =null //tp
    private var newTpValue: String? = null
    internal var tpValueChangeFlag = false //是否改变监听

    internal var otherValue: String? =null //其他
    private var newOtherValue: String? = null
    internal var otherValueChangeFlag = false //是否改变监听

    /**
     * Filled from the choice labels "需要整改" (true) and "无需整改" (false). Any other text keeps the
     * previous pending value.
     */
    internal var correctionIsNeeded: Boolean? = null //是否整改
    private var newCorrectionIsNeeded: Boolean? = null
    internal var correctionIsNeededChangeFlag = false //是否改变监听

    internal var reasonForCorrectionNotNeeded: String? =null //无需整改情况说明
    private var newReasonForCorrectionNotNeeded: String? = null
    internal var reasonForCorrectionNotNeededChangeFlag = false //是否改变监听

    internal var correctionMeasures: String? =null //整改措施
    private var newCorrectionMeasures: String? = null
    internal var correctionMeasuresChangeFlag = false //是否改变监听

    internal var correctionMeasuresComment: String? =null //整改措施说明
    private var newCorrectionMeasuresComment: String? = null
    internal var correctionMeasuresCommentChangeFlag = false //是否改变监听

    internal var designedFinishTime: String? =null //设计完成整改时间
    private var newDesignedFinishTime: String? = null
    internal var designedFinishTimeChangeFlag = false //是否改变监听

    internal var correctionCost: String? =null //估算整改资金(万元)
    private var newCorrectionCost: String? = null
    internal var correctionCostChangeFlag = false //是否改变监听

    internal var correctInfo: String? =null //整改情况
    private var newCorrectInfo: String? = null
    internal var correctInfoChangeFlag = false //是否改变监听

    internal var correctingTypes: String? =null //执行情况类型
    private var newCorrectingTypes: String? = null
    internal var correctingTypesChangeFlag = false //是否改变监听

    internal var actualCorrectionInfoComment: String? =null //实际整改情况说明
    private var newActualCorrectionInfoComment: String? = null
    internal var actualCorrectionInfoCommentChangeFlag = false //是否改变监听

    internal var otherComment: String? =null //其他说明
    private var newOtherComment: String? = null
    internal var otherCommentChangeFlag = false //是否改变监听

    internal var proveMaterialMenu: String? =null //证明材料目录
    private var newProveMaterialMenu: String? = null
    internal var proveMaterialMenuChangeFlag = false //是否改变监听


    /**
     * The outlet type is set here rather than through setNewEditData, so its flag changes only
     * when this runs. Example: original null and code "" gives false; original "A" and code "B"
     * gives true. setNewEditData still includes this flag in its result.
     */
    override fun setOutletTypeCode(code: String) {
        newOutletTypeCode = code
        outletTypeCodeChangeFlag = code != (outletTypeCode?:"")
    }

    /**
     * Records every form value as pending and sets each field's change flag by comparing it with
     * the loaded original. It sends nothing itself. It returns true if any flag is set or any add
     * or reduce list is non-empty, so the view can tell whether there are unsaved edits.
     * upChangeData uses the same condition, plus forCheck, to decide whether to send.
     */
    override fun setNewEditData(
        inputLongitude: String,
        inputLatitude: String,
        inputProvince: String,
        inputCity: String,
        inputDistrict: String,
        inputStreet: String,
        inputStreetNum: String,

        editDataSource: String,
        editName: String,
        editCode: String,
        editNewName: String,
        editActualCode: String,
        editCodeIsTrue: String,
        editUnitName: String,
        editCreditCode: String,
        editIndustryName: String,
        editBuildDate: String,
        editScale: String,
        choiceShore: String,

        choiceRiverName: String,
        choiceOutletShape: String,
        editDiameter: String,
        editLength: String,
        editWidth: String,
        choiceDrainType: String,
        editIntoRiverForm: String,
        editOtherIntoRiverForm: String,
        editSurroundings: String,
        editWaterQualityTarget: String,
        editDistance2ClosestDownStreamIntake: String,
        editProtectedArea: String,
        editFirstWaterFunctionalAreaName: String,
        editSecondWaterFunctionalAreaName: String,
        editRegisterInfo: String,

        editIsMonitored: String,
        editDesignedDischarge: String,
        editActualDischarge: String,
        editDoValue: String,
        editCodValue: String,
        editBodValue: String,
        editNh3NValue: String,
        editTpValue: String,
        editOtherValue: String,

        choiceCorrectionIsNeeded: String,
        editReasonForCorrectionNotNeeded: String,
        editCorrectionMeasures: String,
        editCorrectionMeasuresComment: String,
        editDesignedFinishTime: String,
        editCorrectionCost: String,

        editCorrectInfo: String,
        editCorrectingTypes: String,
        editActualCorrectionInfoComment: String,
        editOtherComment: String,
        editProvematerialmenu: String

    ): Boolean {
        // Every raw input is logged at error level through Timber before any comparison, grouped
        // to mirror the parameter blocks.
        Timber.e("Edit赋值--地址--$inputLongitude $inputLatitude $inputProvince $inputCity $inputDistrict $inputStreet $inputStreetNum")
        Timber.e("Edit赋值--1--$editDataSource $editName $editCode $editNewName $editActualCode $editCodeIsTrue $editUnitName $editCreditCode $editIndustryName $editBuildDate $editScale $choiceShore")
        Timber.e("Edit赋值--2--$choiceRiverName $choiceDrainType $editIntoRiverForm $editOtherIntoRiverForm $editSurroundings $editWaterQualityTarget $editDistance2ClosestDownStreamIntake $editProtectedArea $editFirstWaterFunctionalAreaName $editSecondWaterFunctionalAreaName")
        Timber.e("Edit赋值--3--$editRegisterInfo $editIsMonitored $editDesignedDischarge $editActualDischarge $editDoValue $editCodValue $editBodValue $editNh3NValue $editTpValue $editOtherValue")
        Timber.e("Edit赋值--4--$choiceCorrectionIsNeeded $editReasonForCorrectionNotNeeded $editCorrectionMeasures $editCorrectionMeasuresComment $editDesignedFinishTime $editCorrectionCost")
        Timber.e("Edit赋值--5--$editCorrectInfo $editCorrectingTypes $editActualCorrectionInfoComment $editOtherComment$editProvematerialmenu")
        // The pending value is stored even when unchanged, but upChangeData reads it only when the
        // flag is set. An unchanged field therefore resends its original, even if that original is
        // null.
        newLongitude = inputLongitude; longitudeChangeFlag = inputLongitude != (longitude?:"") //是否改变监听
        newLatitude = inputLatitude; latitudeChangeFlag = inputLatitude != (latitude?:"") //是否改变监听
        newProvince = inputProvince; provinceChangeFlag = inputProvince != (province?:"") //是否改变监听
        newCity = inputCity; cityChangeFlag = inputCity != (city?:"") //是否改变监听
        newCounty = inputDistrict; countyChangeFlag = inputDistrict != (county?:"") //是否改变监听
        newTown = inputStreet; townChangeFlag = inputStreet != (town?:"") //是否改变监听
        newStreet = inputStreetNum; streetChangeFlag = inputStreetNum != (street?:"") //是否改变监听

        newDataSource = editDataSource; dataSourceChangeFlag = editDataSource != (dataSource?:"") //是否改变监听
        newName1 = editName; nameChangeFlag = editName != (name?:"") //是否改变监听
        newCode = editCode; codeChangeFlag = editCode != (code?:"") //是否改变监听
        newNewName = editNewName; newNameChangeFlag = editNewName != (newName?:"") //是否改变监听
        newActualCode = editActualCode; actualCodeChangeFlag = editActualCode != (actualCode?:"") //是否改变监听
        // Input other than "是" or "否", such as an empty choice, keeps the previous pending value.
        // Example: original true, first call with "" leaves newCodeIsTrue null, and null != true
        // sets the flag. A later call with "是" gives true and clears it.
        newCodeIsTrue = when(editCodeIsTrue){"是"->true; "否"->false; else ->newCodeIsTrue;}; codeIsTrueChangeFlag = newCodeIsTrue != codeIsTrue //是否改变监听
        newUnitName = editUnitName; unitNameChangeFlag = editUnitName != (unitName?:"") //是否改变监听
        newCreditCode = editCreditCode; creditCodeChangeFlag = editCreditCode != (creditCode?:"") //是否改变监听
        newIndustryName = editIndustryName; industryNameChangeFlag = editIndustryName != (industryName?:"") //是否改变监听
        newBuildDate = editBuildDate; buildDateChangeFlag = editBuildDate != (buildDate?:"") //是否改变监听
        newScale = editScale; scaleChangeFlag = editScale != (scale?:"") //是否改变监听
        newOutletPosition = choiceShore; outletPositionChangeFlag = choiceShore != (outletPosition?:"") //是否改变监听

        newRiverName = choiceRiverName; riverNameChangeFlag = choiceRiverName != (riverName?:"") //是否改变监听
        newOutletShape = choiceOutletShape; outletShapeChangeFlag = choiceOutletShape != (outletShape?:"") //是否改变监听
        newDiameter = editDiameter; diameterChangeFlag = editDiameter != (diameter?:"") //是否改变监听
        newLength = editLength; lengthChangeFlag = editLength != (length?:"") //是否改变监听
        newWidth = editWidth; widthChangeFlag = editWidth != (width?:"") //是否改变监听
        newDrainType = choiceDrainType; drainTypeChangeFlag = choiceDrainType != (drainType?:"") //是否改变监听
        newIntoRiverForm = editIntoRiverForm; intoRiverFormChangeFlag = editIntoRiverForm != (intoRiverForm?:"") //是否改变监听
        newOtherIntoRiverForm = editOtherIntoRiverForm; otherIntoRiverFormChangeFlag = editOtherIntoRiverForm != (otherIntoRiverForm?:"") //是否改变监听
        newSurroundings = editSurroundings; surroundingsChangeFlag = editSurroundings != (surroundings?:"") //是否改变监听
        newWaterQualityTarget = editWaterQualityTarget; waterQualityTargetChangeFlag = editWaterQualityTarget != (waterQualityTarget?:"") //是否改变监听
        newDistance2ClosestDownStreamIntake = editDistance2ClosestDownStreamIntake; distance2ClosestDownStreamIntakeChangeFlag = editDistance2ClosestDownStreamIntake != (distance2ClosestDownStreamIntake?:"") //是否改变监听
        newProtectedArea = editProtectedArea; protectedAreaChangeFlag = editProtectedArea != (protectedArea?:"") //是否改变监听
        newFirstWaterFunctionalAreaName = editFirstWaterFunctionalAreaName; firstWaterFunctionalAreaNameChangeFlag = editFirstWaterFunctionalAreaName != (firstWaterFunctionalAreaName?:"") //是否改变监听
        newSecondWaterFunctionalAreaName = editSecondWaterFunctionalAreaName; secondWaterFunctionalAreaNameChangeFlag = editSecondWaterFunctionalAreaName != (secondWaterFunctionalAreaName?:"") //是否改变监听
        newRegisterInfo = editRegisterInfo; registerInfoChangeFlag = editRegisterInfo != (registerInfo?:"") //是否改变监听

        // Same mapping and fallback as codeIsTrue. A first call with no choice leaves the pending
        // value null, which differs from any loaded true or false.
        newIsMonitored = when(editIsMonitored){"是"->true; "否"->false; else ->newIsMonitored;}; isMonitoredChangeFlag = newIsMonitored != isMonitored //是否改变监听
        newDesignedDischarge = editDesignedDischarge; designedDischargeChangeFlag = editDesignedDischarge != (designedDischarge?:"") //是否改变监听
        newActualDischarge = editActualDischarge; actualDischargeChangeFlag = editActualDischarge != (actualDischarge?:"") //是否改变监听
        newDoValue = editDoValue; doValueChangeFlag = editDoValue != (doValue?:"") //是否改变监听
        newCodValue = editCodValue; codValueChangeFlag = editCodValue != (codValue?:"") //是否改变监听
        newBodValue = editBodValue; bodValueChangeFlag = editBodValue != (bodValue?:"") //是否改变监听
        newNh3NValue = editNh3NValue; nh3NValueChangeFlag = editNh3NValue != (nh3NValue?:"") //是否改变监听
        newTpValue = editTpValue; tpValueChangeFlag = editTpValue != (tpValue?:"") //是否改变监听
        newOtherValue = editOtherValue; otherValueChangeFlag = editOtherValue != (otherValue?:"") //是否改变监听

        // The two choice labels decide this Boolean. Any other text keeps the previous pending
        // value, which is null until a label has been chosen once.
        newCorrectionIsNeeded = when (choiceCorrectionIsNeeded){"需要整改"->true; "无需整改"->false; else ->newCorrectionIsNeeded;}; correctionIsNeededChangeFlag = newCorrectionIsNeeded != correctionIsNeeded //是否改变监听
        newReasonForCorrectionNotNeeded = editReasonForCorrectionNotNeeded; reasonForCorrectionNotNeededChangeFlag = editReasonForCorrectionNotNeeded != (reasonForCorrectionNotNeeded?:"") //是否改变监听
        newCorrectionMeasures = editCorrectionMeasures; correctionMeasuresChangeFlag = editCorrectionMeasures != (correctionMeasures?:"") //是否改变监听
        newCorrectionMeasuresComment = editCorrectionMeasuresComment; correctionMeasuresCommentChangeFlag = editCorrectionMeasuresComment != (correctionMeasuresComment?:"") //是否改变监听
        newDesignedFinishTime = editDesignedFinishTime; designedFinishTimeChangeFlag = editDesignedFinishTime != (designedFinishTime?:"") //是否改变监听
        newCorrectionCost = editCorrectionCost; correctionCostChangeFlag = editCorrectionCost != (correctionCost?:"") //是否改变监听

        newCorrectInfo = editCorrectInfo; correctInfoChangeFlag = editCorrectInfo != (correctInfo?:"") //是否改变监听
        newCorrectingTypes = editCorrectingTypes; correctingTypesChangeFlag = editCorrectingTypes != (correctingTypes?:"") //是否改变监听
        newActualCorrectionInfoComment = editActualCorrectionInfoComment; actualCorrectionInfoCommentChangeFlag = editActualCorrectionInfoComment != (actualCorrectionInfoComment?:"") //是否改变监听
        newOtherComment = editOtherComment; otherCommentChangeFlag = editOtherComment != (otherComment?:"") //是否改变监听
        newProveMaterialMenu = editProvematerialmenu; proveMaterialMenuChangeFlag = editProvematerialmenu != (proveMaterialMenu?:"") //是否改变监听

        Timber.e("是否改变监听--地址--$longitudeChangeFlag $latitudeChangeFlag $provinceChangeFlag $cityChangeFlag $countyChangeFlag $townChangeFlag $streetChangeFlag")
        // Logs, for each add and reduce list, whether it is non-empty. These are the same ten
        // checks used in the return value.
        Timber.e("是否改变图片--图片--${addClosePicList.size != 0} ${reduceClosePicList.size != 0} ${addCloseCorrectPicList.size != 0} ${reduceCloseCorrectPicList.size != 0} ${addRemotePicList.size != 0} ${reduceRemotePicList.size != 0} ${addRemoteCorrectPicList.size != 0} ${reduceRemoteCorrectPicList.size != 0} ${addDocList.size != 0} ${reduceDocList.size != 0}")
        Timber.e("是否改变监听--1--$dataSourceChangeFlag $nameChangeFlag $codeChangeFlag $newNameChangeFlag $actualCodeChangeFlag $codeIsTrueChangeFlag $unitNameChangeFlag $creditCodeChangeFlag $industryNameChangeFlag $buildDateChangeFlag $scaleChangeFlag $outletTypeCodeChangeFlag $outletPositionChangeFlag")
        Timber.e("是否改变监听--2--$riverNameChangeFlag $outletShapeChangeFlag $diameterChangeFlag $lengthChangeFlag $widthChangeFlag $drainTypeChangeFlag $intoRiverFormChangeFlag $otherIntoRiverFormChangeFlag $surroundingsChangeFlag $waterQualityTargetChangeFlag $distance2ClosestDownStreamIntakeChangeFlag $protectedAreaChangeFlag $firstWaterFunctionalAreaNameChangeFlag $secondWaterFunctionalAreaNameChangeFlag")
        Timber.e("是否改变监听--3--$registerInfoChangeFlag $isMonitoredChangeFlag $designedDischargeChangeFlag $actualDischargeChangeFlag $doValueChangeFlag $codValueChangeFlag $bodValueChangeFlag $nh3NValueChangeFlag $tpValueChangeFlag $otherValueChangeFlag")
        Timber.e("是否改变监听--4--$correctionIsNeededChangeFlag $reasonForCorrectionNotNeededChangeFlag $correctionMeasuresChangeFlag $correctionMeasuresCommentChangeFlag $designedFinishTimeChangeFlag $correctionCostChangeFlag")
        Timber.e("是否改变监听--5--$correctInfoChangeFlag $correctingTypesChangeFlag $actualCorrectionInfoCommentChangeFlag$otherCommentChangeFlag$proveMaterialMenuChangeFlag")
        // The result covers the seven address flags, the ten add and reduce lists,
        // outletTypeCodeChangeFlag from setOutletTypeCode, and every form flag. Any single one
        // being true makes the whole result true.
        return longitudeChangeFlag || latitudeChangeFlag || provinceChangeFlag || cityChangeFlag || countyChangeFlag || townChangeFlag || streetChangeFlag ||
                (addClosePicList.size != 0) || (reduceClosePicList.size != 0) || (addCloseCorrectPicList.size != 0) || (reduceCloseCorrectPicList.size != 0) ||
                (addRemotePicList.size != 0) || (reduceRemotePicList.size != 0) || (addRemoteCorrectPicList.size != 0) || (reduceRemoteCorrectPicList.size != 0) ||
                (addDocList.size != 0) || (reduceDocList.size != 0) ||
                dataSourceChangeFlag || nameChangeFlag ||codeChangeFlag ||newNameChangeFlag ||actualCodeChangeFlag ||codeIsTrueChangeFlag ||unitNameChangeFlag ||creditCodeChangeFlag ||
                industryNameChangeFlag || buildDateChangeFlag|| scaleChangeFlag|| outletTypeCodeChangeFlag|| outletPositionChangeFlag|| riverNameChangeFlag|| outletShapeChangeFlag|| diameterChangeFlag|| lengthChangeFlag|| widthChangeFlag|| drainTypeChangeFlag ||
                intoRiverFormChangeFlag || otherIntoRiverFormChangeFlag|| surroundingsChangeFlag|| waterQualityTargetChangeFlag|| distance2ClosestDownStreamIntakeChangeFlag|| protectedAreaChangeFlag|| firstWaterFunctionalAreaNameChangeFlag|| secondWaterFunctionalAreaNameChangeFlag|| registerInfoChangeFlag|| isMonitoredChangeFlag|| designedDischargeChangeFlag|| actualDischargeChangeFlag|| doValueChangeFlag||
                codValueChangeFlag || bodValueChangeFlag|| nh3NValueChangeFlag|| tpValueChangeFlag|| otherValueChangeFlag|| correctionIsNeededChangeFlag|| reasonForCorrectionNotNeededChangeFlag|| correctionMeasuresChangeFlag|| correctionMeasuresCommentChangeFlag|| designedFinishTimeChangeFlag|| correctionCostChangeFlag||
                correctInfoChangeFlag || correctingTypesChangeFlag|| actualCorrectionInfoCommentChangeFlag|| otherCommentChangeFlag|| proveMaterialMenuChangeFlag
    }

    /**
     * These getters return the live show lists, not copies, so the view and the presenter share
     * one list. getUrl is the copying variant.
     */
    override fun getCloseData(): MutableList<PicFilesBean> {
        return showClosePicList
    }

    override fun getRemoteData(): MutableList<PicFilesBean> {
        return showRemotePicList
    }

    override fun getCloseDataCorrect(): MutableList<PicFilesBean> {
        return showCloseCorrectPicList
    }

    override fun getRemoteDataCorrect(): MutableList<PicFilesBean> {
        return showRemoteCorrectPicList
    }


    /**
     * Points the presenter at another outlet and clears state before a new load. Only the seven
     * address originals, riverName and the two status strings are reset to empty strings, and all
     * fifteen photo and document lists are cleared. Other originals, pending values and change
     * flags keep their old contents.
     */
    override fun initOtherData(otherOutletId:String) {
        outletId = otherOutletId
        // 初始化数据
        longitude = ""
        latitude = ""
        province = ""
        city = ""
        county = ""
        town = ""
        street = ""
        riverName = ""
        mCorrectInfo = ""
        mStatuses = ""
        // Clearing the add and reduce lists keeps uploads and deletions queued for the previous
        // outlet out of the next request.
        showClosePicList.clear()
        addClosePicList.clear()
        reduceClosePicList.clear()
        showCloseCorrectPicList.clear()
        addCloseCorrectPicList.clear()
        reduceCloseCorrectPicList.clear()
        showRemotePicList.clear()
        addRemotePicList.clear()
        reduceRemotePicList.clear()
        showRemoteCorrectPicList.clear()
        addRemoteCorrectPicList.clear()
        reduceRemoteCorrectPicList.clear()
        showDocList.clear()
        addDocList.clear()
        reduceDocList.clear()
    }

    /**
     * Requests the detail record for the current outletId. ZengOutletEditActPGetDataCallback
     * receives the response together with this presenter.
     */
    override fun getData() {
        implement { mvpView.loadingDialog(true) }
        // The loading dialog opens before the request and closes in the callback.
        model.get("获取入河排口的详细信息", ApiManager.GET_OUTLET_RIVERS_ID + "/$outletId", ZengOutletEditActPGetDataCallback(this))
    }

    /**
     *  上传更改和其他信息（上传到服务器）
     */
    override fun upChangeData(forCheck:Boolean) {
        // Sends only when forCheck is true or something differs; otherwise it returns with no
        // request and no dialog. The flags are only as fresh as the last setNewEditData or
        // setOutletTypeCode call, so one of those should run first.
        if (forCheck ||
            longitudeChangeFlag || latitudeChangeFlag || provinceChangeFlag || cityChangeFlag || countyChangeFlag || townChangeFlag || streetChangeFlag ||
            (addClosePicList.size != 0) || (reduceClosePicList.size != 0) || (addCloseCorrectPicList.size != 0) || (reduceCloseCorrectPicList.size != 0) ||
            (addRemotePicList.size != 0) || (reduceRemotePicList.size != 0) || (addRemoteCorrectPicList.size != 0) || (reduceRemoteCorrectPicList.size != 0) ||
            (addDocList.size != 0) || (reduceDocList.size != 0) ||
            dataSourceChangeFlag || nameChangeFlag ||codeChangeFlag ||newNameChangeFlag ||actualCodeChangeFlag ||codeIsTrueChangeFlag ||unitNameChangeFlag ||creditCodeChangeFlag ||
            industryNameChangeFlag || buildDateChangeFlag|| scaleChangeFlag|| outletTypeCodeChangeFlag|| outletPositionChangeFlag|| riverNameChangeFlag|| outletShapeChangeFlag|| diameterChangeFlag|| lengthChangeFlag|| widthChangeFlag|| drainTypeChangeFlag ||
            intoRiverFormChangeFlag || otherIntoRiverFormChangeFlag|| surroundingsChangeFlag|| waterQualityTargetChangeFlag|| distance2ClosestDownStreamIntakeChangeFlag|| protectedAreaChangeFlag|| firstWaterFunctionalAreaNameChangeFlag|| secondWaterFunctionalAreaNameChangeFlag|| registerInfoChangeFlag|| isMonitoredChangeFlag|| designedDischargeChangeFlag|| actualDischargeChangeFlag|| doValueChangeFlag||
            codValueChangeFlag || bodValueChangeFlag|| nh3NValueChangeFlag|| tpValueChangeFlag|| otherValueChangeFlag|| correctionIsNeededChangeFlag|| reasonForCorrectionNotNeededChangeFlag|| correctionMeasuresChangeFlag|| correctionMeasuresCommentChangeFlag|| designedFinishTimeChangeFlag|| correctionCostChangeFlag||
            correctInfoChangeFlag || correctingTypesChangeFlag|| actualCorrectionInfoCommentChangeFlag|| otherCommentChangeFlag|| proveMaterialMenuChangeFlag) {
            // Every field is filled, changed or not: the pending value when its flag is set, else
            // the loaded original. Example: name loaded as "A" and edited to "B" gives Name "B",
            // while an untouched code gives Code as loaded.
            val postData = PostRiverOutletEditZengBean()
            postData.OutletOfRiverId = outletId

            if (longitudeChangeFlag) postData.LongitudeGao = newLongitude
            else postData.LongitudeGao = longitude
            if (latitudeChangeFlag) postData.LatitudeGao = newLatitude
            else postData.LatitudeGao = latitude
            if (provinceChangeFlag) postData.Province = newProvince
            else postData.Province = province
            if (cityChangeFlag) postData.City = newCity
            else postData.City = city
            if (countyChangeFlag) postData.County = newCounty
            else postData.County = county
            if (townChangeFlag) postData.Town = newTown
            else postData.Town = town
            if (streetChangeFlag) postData.Street = newStreet
            else postData.Street = street

            if (dataSourceChangeFlag) postData.dataSource = newDataSource
            else postData.dataSource = dataSource
            if (nameChangeFlag) postData.Name = newName1
            else postData.Name = name
            if (codeChangeFlag) postData.Code = newCode
            else postData.Code = code
            if (newNameChangeFlag) postData.NewName = newNewName
            else postData.NewName = newName
            if (actualCodeChangeFlag) postData.ActualCode = newActualCode
            else postData.ActualCode = actualCode
            // CodeIsTrue, IsMonitored and CorrectionIsNeeded carry Boolean? values. They stay null
            // when neither the original nor a mapped choice exists.
            if (codeIsTrueChangeFlag) postData.CodeIsTrue = newCodeIsTrue
            else postData.CodeIsTrue = codeIsTrue
            if (unitNameChangeFlag) postData.UnitName = newUnitName
            else postData.UnitName = unitName
            if (creditCodeChangeFlag) postData.CreditCode = newCreditCode
            else postData.CreditCode = creditCode
            if (industryNameChangeFlag) postData.IndustryName = newIndustryName
            else postData.IndustryName = industryName
            if (buildDateChangeFlag) postData.BuildDate = newBuildDate
            else postData.BuildDate = buildDate
            if (scaleChangeFlag) postData.Scale = newScale
            else postData.Scale = scale
            // Only setOutletTypeCode sets this flag. setNewEditData never touches it.
            if (outletTypeCodeChangeFlag) postData.OutletTypeCode = newOutletTypeCode
            else postData.OutletTypeCode = outletTypeCode
            if (outletPositionChangeFlag) postData.OutletPosition = newOutletPosition
            else postData.OutletPosition = outletPosition

            if (riverNameChangeFlag) postData.DischargedRiverName = newRiverName
            else postData.DischargedRiverName = riverName
            if (outletShapeChangeFlag) postData.OutletShape = newOutletShape
            else postData.OutletShape = outletShape
            if (diameterChangeFlag) postData.Diameter = newDiameter
            else postData.Diameter = diameter
            if (lengthChangeFlag) postData.Length = newLength
            else postData.Length = length
            if (widthChangeFlag) postData.Width = newWidth
            else postData.Width = width
            if (drainTypeChangeFlag) postData.DrainType = newDrainType
            else postData.DrainType = drainType

            if (intoRiverFormChangeFlag) postData.IntoRiverForm = newIntoRiverForm
            else postData.IntoRiverForm = intoRiverForm
            if (otherIntoRiverFormChangeFlag) postData.OtherIntoRiverForm = newOtherIntoRiverForm
            else postData.OtherIntoRiverForm = otherIntoRiverForm
            if (surroundingsChangeFlag) postData.Surroundings = newSurroundings
            else postData.Surroundings = surroundings
            if (waterQualityTargetChangeFlag) postData.WaterQualityTarget = newWaterQualityTarget
            else postData.WaterQualityTarget = waterQualityTarget
            if (distance2ClosestDownStreamIntakeChangeFlag) postData.Distance2ClosestDownStreamIntake = newDistance2ClosestDownStreamIntake
            else postData.Distance2ClosestDownStreamIntake = distance2ClosestDownStreamIntake
            if (protectedAreaChangeFlag) postData.ProtectedArea = newProtectedArea
            else postData.ProtectedArea = protectedArea
            if (firstWaterFunctionalAreaNameChangeFlag) postData.FirstWaterFunctionalAreaName = newFirstWaterFunctionalAreaName
            else postData.FirstWaterFunctionalAreaName = firstWaterFunctionalAreaName
            if (secondWaterFunctionalAreaNameChangeFlag) postData.SecondWaterFunctionalAreaName = newSecondWaterFunctionalAreaName
            else postData.SecondWaterFunctionalAreaName = secondWaterFunctionalAreaName
            if (registerInfoChangeFlag) postData.RegisterInfo = newRegisterInfo
            else postData.RegisterInfo = registerInfo

            if (isMonitoredChangeFlag) postData.IsMonitored = newIsMonitored
            else postData.IsMonitored = isMonitored
            if (designedDischargeChangeFlag) postData.DesignedDischarge = newDesignedDischarge
            else postData.DesignedDischarge = designedDischarge
            if (actualDischargeChangeFlag) postData.ActualDischarge = newActualDischarge
            else postData.ActualDischarge = actualDischarge
            if (doValueChangeFlag) postData.DoValue = newDoValue
            else postData.DoValue = doValue
            if (codValueChangeFlag) postData.CodValue = newCodValue
            else postData.CodValue = codValue
            if (bodValueChangeFlag) postData.BodValue = newBodValue
            else postData.BodValue = bodValue
            if (nh3NValueChangeFlag) postData.Nh3NValue = newNh3NValue
            else postData.Nh3NValue = nh3NValue
            if (tpValueChangeFlag) postData.TpValue = newTpValue
            else postData.TpValue = tpValue
            if (otherValueChangeFlag) postData.OtherValue = newOtherValue
            else postData.OtherValue = otherValue

            if (correctionIsNeededChangeFlag) postData.CorrectionIsNeeded = newCorrectionIsNeeded
            else postData.CorrectionIsNeeded = correctionIsNeeded
            if (reasonForCorrectionNotNeededChangeFlag) postData.ReasonForCorrectionNotNeeded = newReasonForCorrectionNotNeeded
            else postData.ReasonForCorrectionNotNeeded = reasonForCorrectionNotNeeded
            if (correctionMeasuresChangeFlag) postData.CorrectionMeasures = newCorrectionMeasures
            else postData.CorrectionMeasures = correctionMeasures
            if (correctionMeasuresCommentChangeFlag) postData.CorrectionMeasuresComment = newCorrectionMeasuresComment
            else postData.CorrectionMeasuresComment = correctionMeasuresComment
            if (designedFinishTimeChangeFlag) postData.DesignedFinishTime = newDesignedFinishTime
            else postData.DesignedFinishTime = designedFinishTime
            if (correctionCostChangeFlag) postData.CorrectionCost = newCorrectionCost
            else postData.CorrectionCost = correctionCost

            if (correctInfoChangeFlag) postData.CorrectInfo = newCorrectInfo
            else postData.CorrectInfo = correctInfo
            if (correctingTypesChangeFlag) postData.CorrectingTypes = newCorrectingTypes
            else postData.CorrectingTypes = correctingTypes
            if (actualCorrectionInfoCommentChangeFlag) postData.ActualCorrectionInfoComment = newActualCorrectionInfoComment
            else postData.ActualCorrectionInfoComment = actualCorrectionInfoComment

            if (otherCommentChangeFlag) postData.OtherComment = newOtherComment
            else postData.OtherComment = otherComment
            if (proveMaterialMenuChangeFlag) postData.ProveMaterialMenu = newProveMaterialMenu
            else postData.ProveMaterialMenu = proveMaterialMenu

            // Copies the forCheck argument into the request body.
            postData.addForCheck = forCheck

            // 整理图片数据（近景照片）
            Timber.e("拼接图片ADD="+Gson().toJson(addClosePicList))
            Timber.e("拼接图片DEL="+Gson().toJson(reduceClosePicList))
            // Each new picture becomes a FilesBean with id "1" and its local path. Each removed
            // saved picture becomes one with id "2" and the saved id. The correction and remote
            // groups use the same tags. A group whose list is empty leaves its request field
            // unset.
            if (addClosePicList.size != 0) {
                val newPicFiles = ArrayList<FilesBean>()
                for (bean in addClosePicList) {
                    val list = FilesBean()
                    list.setId("1")
                    // If the picture was edited in the viewer, refreshPic has already replaced
                    // localPath, so the edited file is the one sent.
                    list.setFilesPath(bean.localPath)
                    newPicFiles.add(list)
                }
                postData.AddedClosePicFiles = newPicFiles
            }
            if (reduceClosePicList.size != 0) {
                val delPicFiles = ArrayList<FilesBean>()
                for (bean in reduceClosePicList) {
                    val list = FilesBean()
                    list.setId("2")
                    // Only saved pictures reach the reduce list. A picture added in this session
                    // is instead removed from its add list by clickDelete with type "1".
                    list.setDelId(bean.id)
                    delPicFiles.add(list)
                }
                postData.DeletedClosePicFileIds = delPicFiles
            }

            // 整理图片数据（近景照片-整改）
            Timber.e("拼接图片ADD--整改="+Gson().toJson(addCloseCorrectPicList))
            Timber.e("拼接图片DEL--整改="+Gson().toJson(reduceCloseCorrectPicList))
            if (addCloseCorrectPicList.size != 0) {
                val newPicFiles = ArrayList<FilesBean>()
                for (bean in addCloseCorrectPicList) {
                    val list = FilesBean()
                    list.setId("1")
                    list.setFilesPath(bean.localPath)
                    newPicFiles.add(list)
                }
                postData.AddedCorrectedClosePicFiles = newPicFiles
            }
            if (reduceCloseCorrectPicList.size != 0) {
                val delPicFiles = ArrayList<FilesBean>()
                for (bean in reduceCloseCorrectPicList) {
                    val list = FilesBean()
                    list.setId("2")
                    list.setDelId(bean.id)
                    delPicFiles.add(list)
                }
                postData.DeletedCorrectedClosePicFileIds = delPicFiles
            }


            // 整理图片数据（远景）
            Timber.e("拼接图片ADD="+Gson().toJson(addRemotePicList))
            Timber.e("拼接图片DEL="+Gson().toJson(reduceRemotePicList))
            if (addRemotePicList.size != 0) {
                val newPicFiles = ArrayList<FilesBean>()
                for (bean in addRemotePicList) {
                    val list = FilesBean()
                    list.setId("1")
                    list.setFilesPath(bean.localPath)
                    newPicFiles.add(list)
                }
                postData.AddedRemotePicFiles = newPicFiles
            }
            if (reduceRemotePicList.size != 0) {
                val delPicFiles = ArrayList<FilesBean>()
                for (bean in reduceRemotePicList) {
                    val list = FilesBean()
                    list.setId("2")
                    list.setDelId(bean.id)
                    delPicFiles.add(list)
                }
                postData.DeletedRemotePicFileIds = delPicFiles
            }

            // 整理图片数据（远景照片-整改）
            Timber.e("拼接图片ADD--整改="+Gson().toJson(addRemoteCorrectPicList))
            Timber.e("拼接图片DEL--整改="+Gson().toJson(reduceRemoteCorrectPicList))
            if (addRemoteCorrectPicList.size != 0) {
                val newPicFiles = ArrayList<FilesBean>()
                for (bean in addRemoteCorrectPicList) {
                    val list = FilesBean()
                    list.setId("1")
                    list.setFilesPath(bean.localPath)
                    newPicFiles.add(list)
                }
                postData.AddedCorrectedRemotePicFiles = newPicFiles
            }
            if (reduceRemoteCorrectPicList.size != 0) {
                val delPicFiles = ArrayList<FilesBean>()
                for (bean in reduceRemoteCorrectPicList) {
                    val list = FilesBean()
                    list.setId("2")
                    list.setDelId(bean.id)
                    delPicFiles.add(list)
                }
                postData.DeletedCorrectedRemotePicFileIds = delPicFiles
            }

            // 整理图片数据（文档）
            Timber.e("拼接文件ADD="+Gson().toJson(addDocList))
            Timber.e("拼接文件DEL="+Gson().toJson(reduceDocList))
            // Documents are tagged "3" for additions and "4" for deletions, instead of the picture
            // tags.
            if (addDocList.size != 0) {
                val newDocFiles = ArrayList<FilesBean>()
                for (bean in addDocList) {
                    val list = FilesBean()
                    list.setId("3")
                    list.setFilesPath(bean.localPath)
                    newDocFiles.add(list)
                }
                postData.AddedProvedMaterialFiles = newDocFiles
            }
            if (reduceDocList.size != 0) {
                val delDocFiles = ArrayList<FilesBean>()
                for (bean in reduceDocList) {
                    val list = FilesBean()
                    list.setId("4")
                    list.setDelId(bean.id)
                    delDocFiles.add(list)
                }
                postData.DeletedProvedMaterialFileIds = delDocFiles
            }

            // The dialog opens just before the upload and closes in the callback.
            implement { mvpView.loadingDialog(true) }
            // The request body is postData as JSON. ZengOutletEditActPUpChangeDataCallback
            // receives the result together with this presenter.
            fileModel.post("上传入水口", ApiManager.POST_OUTLET_RIVER, postData.toJson(), ZengOutletEditActPUpChangeDataCallback(this))
        }
    }

    /**
     * 切换图片/文件删除按钮的显示
     */
    override fun clickPicDelChange(flag: String, b: Boolean) {
        // Flag "1" covers the two main photo grids; "5" covers the two correction grids plus the
        // documents. Any other value changes nothing but still refreshes both adapters.
        // Placeholder entries get the flag too, since every item in a list is set.
        when (flag) {
            "1" -> { //清除显示红色删除按钮 (是：删除显示，否：删除关闭)
                for (item in showClosePicList) { item.showCloseFlag = b }
                for (item in showRemotePicList) { item.showCloseFlag = b }
            }
            "5" -> {
                for (item in showCloseCorrectPicList) { item.showCloseFlag = b }
                for (item in showRemoteCorrectPicList) { item.showCloseFlag = b }
                for (item in showDocList) { item.showCloseFlag = b }
            }
        }
        implement { mvpView.refreshAdapter() }
        implement { mvpView.refreshDocAdapter() }
    }


    /*查看大图（将编辑好的图片传回数据供刷新）*/
    override fun refreshPic(mPic: RefreshEditPic) {
        // The type names which show list to update, and position must be valid in that list or the
        // assignment throws. Only new pictures are in the add lists, so only they have their path
        // and name updated, matched by foreverName. Example: an edited new close picture replaces
        // showClosePicList[position] and its add-list entry gets the edited path for upload.
        // Unknown types only refresh.
        when(mPic.type){
            "ZengoutletEditAct_1" -> {
                // The position counts the placeholder like any other item, since it indexes the
                // show list directly.
                showClosePicList[mPic.position] = mPic.pic
                for (picBean in addClosePicList){
                    if (picBean.foreverName == mPic.pic.foreverName){
                        picBean.localPath = mPic.pic.localPath
                        picBean.name = mPic.pic.name
                    }
                }
            }
            "ZengoutletEditAct_2" -> {
                showRemotePicList[mPic.position] = mPic.pic
                for (picBean in addRemotePicList){
                    if (picBean.foreverName == mPic.pic.foreverName){
                        picBean.localPath = mPic.pic.localPath
                        picBean.name = mPic.pic.name
                    }
                }
            }
            "ZengoutletEditAct_3" -> {
                showCloseCorrectPicList[mPic.position] = mPic.pic
                for (picBean in addCloseCorrectPicList){
                    if (picBean.foreverName == mPic.pic.foreverName){
                        picBean.localPath = mPic.pic.localPath
                        picBean.name = mPic.pic.name
                    }
                }
            }
            "ZengoutletEditAct_4" -> {
                showRemoteCorrectPicList[mPic.position] = mPic.pic
                for (picBean in addRemoteCorrectPicList){
                    if (picBean.foreverName == mPic.pic.foreverName){
                        picBean.localPath = mPic.pic.localPath
                        picBean.name = mPic.pic.name
                    }
                }
            }
        }
        implement { mvpView.refreshAdapter() }
    }

    //文件删除
    override fun clickDeleteDoc(typeFlag: String, fileId: String, name: String) {
        Timber.e("删除文件类型" + typeFlag)
        Timber.e("删除文件id" + fileId)
        // "0" marks a saved document for deletion by id, and "1" drops a new one from the upload
        // list by name. showDocList itself is not changed here.
        when (typeFlag) {
            "0" -> { //已存在文件->加入删除集合
                Timber.e("reduceDocList" + Gson().toJson(showDocList))
                // Every shown document with this id is queued. Calling again with the same id adds
                // the entry to reduceDocList again.
                for (bean in showDocList) {
                    if (bean.id == fileId) {
                        reduceDocList.add(bean) //已有文件删除集合
                    }
                }
                Timber.e("reduceDocList" + Gson().toJson(reduceDocList))
            }
            "1" -> { //新增文件->从新增集合移除
                // Entries found by name in showDocList are removed from addDocList by equality. If
                // two shown documents share a name, each of them is removed.
                for (bean in showDocList) {
                    if (bean.name == name) { addDocList.remove(bean) } //已增文件删除集合
                }
            }
        }
    }

    /**
     * Follows the pattern of clickDeleteDoc for the four photo groups, chosen by "close",
     * "remote", "close_Correct" or "remote_Correct". Type "0" queues saved pictures that match
     * fileId for deletion, and type "1" drops new pictures that match name from the add list. The
     * show list is not touched and no adapter is refreshed here.
     */
    override fun clickDelete(flag: String, typeFlag: String, fileId: String, name: String) {
        when (flag) {
            "close" -> { //近景
                when (typeFlag) {
                    "0" -> { //已存在图片->旧图片list&&增加id和删除清空
                        for (bean in showClosePicList) {
                            if (bean.id == fileId) {
                                reduceClosePicList.add(bean) //已有图片删除集合
                            }
                        }
                    }
                    "1" -> { //新增图片->新图片list,addList删除（用name找）
                        for (bean in showClosePicList) {
                            if (bean.name == name) { addClosePicList.remove(bean) } //已增图片删除集合
                        }
                    }
                }
            }
            "remote" -> { //远景
                when(typeFlag) {
                    "0" -> { //已存在图片->旧图片list&&增加id和删除清空
                        for (bean in showRemotePicList) {
                            if (bean.id == fileId) {
                                reduceRemotePicList.add(bean) //已有图片删除集合
                            }
                        }
                    }
                    "1" -> { //新增图片->新图片list,addList删除（用name找）
                        for (bean in showRemotePicList) {
                            if (bean.name == name) { addRemotePicList.remove(bean) } //已增图片删除集合
                        }
                    }
                }
            }
            "close_Correct" -> { //近景（整改）
                when(typeFlag) {
                    "0" -> { //已存在图片->旧图片list&&增加id和删除清空
                        for (bean in showCloseCorrectPicList) {
                            if (bean.id == fileId) {
                                reduceCloseCorrectPicList.add(bean) //已有图片删除集合
                            }
                        }
                    }
                    "1" -> { //新增图片->新图片list,addList删除（用name找）
                        for (bean in showCloseCorrectPicList) {
                            if (bean.name == name) { addCloseCorrectPicList.remove(bean) } //已增图片删除集合
                        }
                    }
                }
            }
            "remote_Correct" -> { //远景（整改）
                when(typeFlag) {
                    "0" -> { //已存在图片->旧图片list&&增加id和删除清空
                        for (bean in showRemoteCorrectPicList) {
                            if (bean.id == fileId) {
                                reduceRemoteCorrectPicList.add(bean) //已有图片删除集合
                            }
                        }
                    }
                    "1" -> { //新增图片->新图片list,addList删除（用name找）
                        for (bean in showRemoteCorrectPicList) {
                            if (bean.name == name) { addRemoteCorrectPicList.remove(bean) } //已增图片删除集合
                        }
                    }
                }
            }
        }

    }

    /**
     * Manages the trailing placeholder of a photo grid chosen by addFlag. "显示" appends one unless
     * any item already has addButtonFlag. "新增" swaps the last item for the picture, appends a
     * fresh placeholder and records the picture for upload. "隐藏" removes the last item if a
     * placeholder exists. Every branch ends with refreshAdapter.
     */
    override fun changeAddPicButton(str: String, picFilesBean: PicFilesBean?, addFlag: String) { //新增按钮隐藏 & 显示
        when(str) {
            "显示" -> { // 显示
                val list = PicFilesBean()
                list.addButtonFlag = true
                list.showCloseFlag = true
                when(addFlag) {
                    "close"-> {
                        // The local flag becomes 2 once a placeholder is found, so a grid never
                        // gets a second one. The view is handed the list again only when a
                        // placeholder is actually added.
                        var flag = 1
                        for (bean in showClosePicList) {
                            if (bean.addButtonFlag){ flag = 2 }
                        }
                        if (flag == 1) {
                            showClosePicList.add(list)
                            implement { mvpView.setClosePicData(showClosePicList) }
                        }
                    }
                    "remote"-> {
                        var flag = 1
                        for (bean in showRemotePicList) {
                            if (bean.addButtonFlag){ flag = 2 }
                        }
                        if (flag == 1) {
                            showRemotePicList.add(list)
                            implement { mvpView.setRemotePicData(showRemotePicList) }
                        }
                    }
                    "close_Correct"-> {
                        var flag = 1
                        for (bean in showCloseCorrectPicList) {
                            if (bean.addButtonFlag){ flag = 2 }
                        }
                        if (flag == 1) {
                            showCloseCorrectPicList.add(list)
                            implement { mvpView.setClosePicDataCorrect(showCloseCorrectPicList) }
                        }
                    }
                    "remote_Correct"-> {
                        var flag = 1
                        for (bean in showRemoteCorrectPicList) {
                            if (bean.addButtonFlag){ flag = 2 }
                        }
                        if (flag == 1) {
                            showRemoteCorrectPicList.add(list)
                            implement { mvpView.setRemotePicDataCorrect(showRemoteCorrectPicList) }
                        }
                    }
                }

            }
            "新增" -> { //新增图片
                // Assumes the show list is non-empty and ends with the placeholder; an empty list
                // gives index -1 and throws. picFilesBean must be non-null. Example: [p1, +]
                // becomes [p1, p2, +] and p2 joins addClosePicList.
                when(addFlag) {
                    "close"-> { showClosePicList.remove(showClosePicList[showClosePicList.size-1]); addPic(str, addFlag, picFilesBean!!); addPic(str, addFlag, PicFilesBean().apply { this.addButtonFlag = true; this.showCloseFlag = true} ); addClosePicList.add(picFilesBean) }
                    "remote"-> { showRemotePicList.remove(showRemotePicList[showRemotePicList.size-1]); addPic(str, addFlag, picFilesBean!!); addPic(str, addFlag, PicFilesBean().apply { this.addButtonFlag = true; this.showCloseFlag = true} ); addRemotePicList.add(picFilesBean) }
                    "close_Correct"-> { showCloseCorrectPicList.remove(showCloseCorrectPicList[showCloseCorrectPicList.size-1]); addPic(str, addFlag, picFilesBean!!); addPic(str, addFlag, PicFilesBean().apply { this.addButtonFlag = true; this.showCloseFlag = true }); addCloseCorrectPicList.add(picFilesBean) }
                    "remote_Correct"-> { showRemoteCorrectPicList.remove(showRemoteCorrectPicList[showRemoteCorrectPicList.size-1]); addPic(str, addFlag, picFilesBean!!); addPic(str, addFlag, PicFilesBean().apply { this.addButtonFlag = true; this.showCloseFlag = true }); addRemoteCorrectPicList.add(picFilesBean) }
                }

            }
            "隐藏" -> { //取消新增（点击取消)隐藏"+"（close or remote）
                // The loop only detects that a placeholder exists; it then removes the last item,
                // taken to be that placeholder. It breaks at once so the iterator is not advanced
                // after the removal, which on an ArrayList would throw
                // ConcurrentModificationException.
                when(addFlag) {
                    "close"-> { for (bean in showClosePicList) { if (bean.addButtonFlag) { Timber.e("隐藏“+”------close"); showClosePicList.remove(showClosePicList[showClosePicList.size-1]); break } } }
                    "remote"-> { for (bean in showRemotePicList) { if (bean.addButtonFlag) { Timber.e("隐藏“+”------remote"); showRemotePicList.remove(showRemotePicList[showRemotePicList.size-1]); break } } }
                    "close_Correct"-> { for (bean in showCloseCorrectPicList) { if (bean.addButtonFlag) { Timber.e("隐藏“+”------close_Correct"); showCloseCorrectPicList.remove(showCloseCorrectPicList[showCloseCorrectPicList.size-1]); break } } }
                    "remote_Correct"-> { for (bean in showRemoteCorrectPicList) { if (bean.addButtonFlag) { Timber.e("隐藏“+”------remote_Correct"); showRemoteCorrectPicList.remove(showRemoteCorrectPicList[showRemoteCorrectPicList.size-1]); break } } }
                }
            }
        }
        implement { mvpView.refreshAdapter() }
    }

    /**
     * Only type1 "新增" does anything: it appends the picture to the show list named by type2.
     * changeAddPicButton calls this twice, first with the picture and then with a new placeholder,
     * so the placeholder stays last.
     */
    private fun addPic(type1: String, type2:String, picFilesBean: PicFilesBean) {
        when(type1) {
            "新增" -> { //通过相机相册添加数据
                when(type2){
                    "close"->{ Timber.e("新增close=="+type1+" "+type2 +" "+ Gson().toJson(picFilesBean)); showClosePicList.add(picFilesBean) }
                    "remote"->{ Timber.e("新增remote=="+type1+" "+type2 +" "+ Gson().toJson(picFilesBean)); showRemotePicList.add(picFilesBean) }
                    "close_Correct"->{ Timber.e("新增close_Correct=="+type1+" "+type2 +" "+ Gson().toJson(picFilesBean)); showCloseCorrectPicList.add(picFilesBean) }
                    "remote_Correct"->{ Timber.e("新增remote_Correct=="+type1+" "+type2 +" "+ Gson().toJson(picFilesBean)); showRemoteCorrectPicList.add(picFilesBean) }
                }
            }
        }
    }


    /**
     * The view receives the list only when it holds exactly one item, which is after the first
     * document is added. Later additions rely on refreshDocAdapter alone, because the view already
     * has the same live list.
     */
    override fun addDocFile(docFilesBean: DocFilesBean) {
        showDocList.add(docFilesBean) //刷新
        addDocList.add(docFilesBean) //新增集合
        if (showDocList.size == 1) {
            implement { mvpView.setDocData(showDocList) }
        }
        implement { mvpView.refreshDocAdapter() }
    }

    /**
     * Starts an asynchronous district search for the keyword; results arrive in onDistrictSearched
     * because this presenter is the listener. A setAddressReceiver call must come first, or the
     * result has no level to go to.
     */
    override fun getLocation(activity: Activity?, str:String) {
        Timber.e("搜索条件为="+str)
        // A new DistrictSearch is created on every call, using the given Activity as its context.
        val search = DistrictSearch(activity)
        search.setOnDistrictSearchListener(this) //添加监听
        val query = DistrictSearchQuery()//查询条件，传入关键字
        query.setKeywords(str) //设置关键字
        search.setQuery(query)
        search.searchDistrictAsyn()//开始搜索
    }
    /**
     * Maps each returned district's adcode to its sub-districts, then takes the sub-districts of
     * the first district. Example: items A and B give a map with both adcodes, but only A's
     * sub-districts are passed on. A null result, or one with an error code, yields nothing; on
     * error the code is shown through StringUtils.show.
     */
    override fun onDistrictSearched(result: DistrictResult?) {
        var district : MutableList<DistrictItem>? = null
        val map = HashMap<String, MutableList<DistrictItem>>()
        if (result != null){
            if (result.getAMapException().errorCode == AMapException.CODE_AMAP_SUCCESS){ //返回1000表示成功
                val item = result.getDistrict()
                val area = item[0]
                val length = item.size
                for (i in 0 until length){
                    val district1 = item[i]
                    val adcode = district1.adcode
                    val subDistrict = district1.subDistrict
                    map[adcode] = subDistrict
                }
                district = map[area.adcode]
            }else{
                StringUtils.show(result.getAMapException().errorCode.toString())
            }
        }
        // When no list was found, no receiver is called, so the address picker gets no callback in
        // that case.
        if (district != null) choiceAddressDialog(district)
    }
    /**
     * One receiver per address level. Each setter also sets flag, so the last setter called
     * decides where the next search result goes.
     */
    private var useAddressReceiver1: AddressProvider.AddressReceiver<Province>? = null
    private var useAddressReceiver2: AddressProvider.AddressReceiver<City>? = null
    private var useAddressReceiver3: AddressProvider.AddressReceiver<County>? = null
    private var useAddressReceiver4: AddressProvider.AddressReceiver<Street>? = null
    override fun setAddressReceiverProvince(addressReceiver: AddressProvider.AddressReceiver<Province>?) { useAddressReceiver1 = addressReceiver; flag = "1" }
    override fun setAddressReceiverCity(addressReceiver: AddressProvider.AddressReceiver<City>?) { useAddressReceiver2 = addressReceiver; flag = "2" }
    override fun setAddressReceiverCounty(addressReceiver: AddressProvider.AddressReceiver<County>?) {  useAddressReceiver3 = addressReceiver; flag = "3" }
    override fun setAddressReceiverStreet(addressReceiver: AddressProvider.AddressReceiver<Street>?) {  useAddressReceiver4 = addressReceiver; flag = "4" }
    /**
     * Converts sub-districts into the bean type of the level chosen by flag: id from adcode, name
     * from name, and fullName from citycode. The receiver for that level is dereferenced with !!,
     * so a setter called with null makes the next result throw.
     */
    private fun choiceAddressDialog(subDistrictList:MutableList<DistrictItem>){
        when(flag){
            "1"-> {
                val list = java.util.ArrayList<Province>()
                for (district in subDistrictList){
                    val bean1 = Province()
                    bean1.id = district.adcode
                    bean1.name = district.name
                    bean1.fullName = district.citycode
                    list.add(bean1) //赋值
                }
                Timber.e("设置地址1="+Gson().toJson(list))
                useAddressReceiver1!!.send(list)
            }
            "2"-> {
                val list = java.util.ArrayList<City>()
                for (district in subDistrictList){
                    val bean1 = City()
                    bean1.id = district.adcode
                    bean1.name = district.name
                    bean1.fullName = district.citycode
                    list.add(bean1) //赋值
                }
                Timber.e("设置地址2="+Gson().toJson(list))
                useAddressReceiver2!!.send(list)
            }
            "3"-> {
                val list = java.util.ArrayList<County>()
                for (district in subDistrictList){
                    val bean1 = County()
                    bean1.id = district.adcode
                    bean1.name = district.name
                    bean1.fullName = district.citycode
                    list.add(bean1) //赋值
                }
                Timber.e("设置地址3="+Gson().toJson(list))
                useAddressReceiver3!!.send(list)
            }
            "4"-> {
                val list = java.util.ArrayList<Street>()
                for (district in subDistrictList){
                    val bean1 = Street()
                    bean1.id = district.adcode
                    bean1.name = district.name
                    bean1.fullName = district.citycode
                    list.add(bean1) //赋值
                }
                Timber.e("设置地址4="+Gson().toJson(list))
                useAddressReceiver4!!.send(list)
            }
        }
    }

    /**
     * Maps each item index to the screen point its grid animation starts from. putMap rebuilds it
     * and getMap returns it.
     */
    private val xyMap = HashMap<Int, FloatArray>()
    /** 进入动画需要获取屏幕的宽高 **/
    override fun setWH(screenWidth: Int, screenHeight: Int) { sw = screenWidth; sh = screenHeight }
    /**
     * 宫格扩散效果（渐显）----定位每个itemView位置
     */ override fun putMap(position0: Int, count: Int, rv: RecyclerView) {
        // Items before position0 lie above the visible area: they get their column centre as x and
        // y 0. Visible items use the centre of their view on screen. Items with no adapter
        // position use the column centre with y = sh. Column centres assume three columns, x = sw
        // × (i % 3 / 3 + 1/6). Example: sw 1080 and i 4 give 540.
        xyMap.clear()
        if (position0 > 0) { for (i in 0 until position0) { xyMap[i] = floatArrayOf(sw!! * (1f / 3f * (i % 3) + 1f / 6f), 0f) } }
        for (i in position0 until count) {
            // The child index is offset by position0 because RecyclerView children start at the
            // first visible item.
            val itemView = rv.getChildAt(i - position0)
            if (rv.getChildPosition(itemView)== RecyclerView.NO_POSITION) {
                xyMap[i] = floatArrayOf(sw!! * (1f / 3f * (i % 3) + 1f / 6f), sh!!.toFloat()) //todo 这里计算的位置是按3列计算的，需要灵活带入数据
            } else {
                val l = IntArray(2) //获取item在屏幕上的位置
                itemView.getLocationOnScreen(l)
                // l holds the item's top-left corner on screen, and adding half the width and half
                // the height gives its centre. Example: l = (100, 400) with a 300 × 300 item gives
                // (250, 550).
                xyMap[i] = floatArrayOf(1f * l[0] + itemView.width / 2, 1f * l[1] + itemView.height / 2)
            }
        }
    }
    /**
     * Builds detached copies of a show list for the big-image viewer, so edits there reach the
     * grid only when refreshPic writes them back. Only six properties are copied; fields such as
     * id and name stay at PicFilesBean defaults in the copies. Placeholders are copied too, and an
     * unknown flag returns an empty list.
     */
    override fun getUrl(flag: String): MutableList<PicFilesBean> { //复制图片列表，供查看大图使用
        val picFilesBean : ArrayList<PicFilesBean> = ArrayList()
        when(flag) {
            "close" -> {
                for (bean in showClosePicList) {
                    val picBean = PicFilesBean()
                    picBean.addButtonFlag = bean.addButtonFlag
                    picBean.showCloseFlag = bean.showCloseFlag
                    picBean.typeFlag = bean.typeFlag
                    picBean.url = bean.url
                    picBean.localPath = bean.localPath
                    picBean.foreverName = bean.foreverName
                    picFilesBean.add(picBean)
                }
            }
            "remote" -> {
                for (bean in showRemotePicList) {
                    val picBean = PicFilesBean()
                    picBean.addButtonFlag = bean.addButtonFlag
                    picBean.showCloseFlag = bean.showCloseFlag
                    picBean.typeFlag = bean.typeFlag
                    picBean.url = bean.url
                    picBean.localPath = bean.localPath
                    picBean.foreverName = bean.foreverName
                    picFilesBean.add(picBean)
                }
            }
            "close_Correct" -> {
                for (bean in showCloseCorrectPicList) {
                    val picBean = PicFilesBean()
                    picBean.addButtonFlag = bean.addButtonFlag
                    picBean.showCloseFlag = bean.showCloseFlag
                    picBean.typeFlag = bean.typeFlag
                    picBean.url = bean.url
                    picBean.localPath = bean.localPath
                    picBean.foreverName = bean.foreverName
                    picFilesBean.add(picBean)
                }
            }
            "remote_Correct" -> {
                for (bean in showRemoteCorrectPicList) {
                    val picBean = PicFilesBean()
                    picBean.addButtonFlag = bean.addButtonFlag
                    picBean.showCloseFlag = bean.showCloseFlag
                    picBean.typeFlag = bean.typeFlag
                    picBean.url = bean.url
                    picBean.localPath = bean.localPath
                    picBean.foreverName = bean.foreverName
                    picFilesBean.add(picBean)
                }
            }
        }
        return picFilesBean
    }
    /**
     * Returns the live map, not a copy, so a later putMap clears and refills what the caller
     * holds.
     */
    override fun getMap(): HashMap<Int, FloatArray> { return xyMap }

    /**
     * 获取基本选择参数
     */
    override fun getChoiceParams(type: String) {
        // type goes to ZengOutletEditActPGetChoiceParamsCallback together with this presenter. The
        // dialog opened here is left for that callback.
        implement { mvpView.loadingDialog(true) }
        model.get("增城获取基本选择参数", ApiManager.GET_OUTLET_RIVERS_PARAMS, ZengOutletEditActPGetChoiceParamsCallback(this, type))
    }

    // 审核
    override fun check(status: Boolean, comment:String) {
        // Posts only the review decision, with outletId, status and comment, and sends no edited
        // fields. outletId must be set, since !! throws on null. ZengOutletEditActPCheckCallback
        // receives the result.
        implement { mvpView.loadingDialog(true) }
        model.post("form-data", "入河口审核", ApiManager.POST_RIVER_OUTLET_STATUS, PostOutletCheck(outletId!!, status, comment).toJson(), ZengOutletEditActPCheckCallback(this))
    }
}
