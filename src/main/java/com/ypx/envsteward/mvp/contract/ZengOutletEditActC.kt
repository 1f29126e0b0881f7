/*
 * Declares the paired view and presenter contract for an outlet edit screen, built on the
 * IViewContract and IPresenterContract bases from mvp.ljb.kt. Outlet detail travels to the view
 * together with five lists: four picture lists (close, remote and a corrected variant of each) and
 * one document list. These can go all at once through showData or one list at a time through the
 * set methods. The presenter side exposes picture and document changes, address pickers fed by
 * AddressProvider receivers for four levels, location lookup, and setNewEditData, which takes
 * every form field as a String and returns a Boolean.
 */
package com.ypx.envsteward.mvp.contract

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.ypx.envsteward.data.bean.ChoiceParamsBean
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.OutletDetailBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.data.bus.RefreshEditPic
import com.ypx.envsteward.listen.AddressProvider

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Groups the two interfaces that one screen implements as a pair; neither side names the other's
 * concrete type.
 */
interface ZengOutletEditActC {
    interface IView : IViewContract {
        /**
         * adapter更新
         */
        fun refreshAdapter()

        /**
         * adapter更新
         */
        fun refreshDocAdapter()
        fun loadingDialog(show: Boolean)
        /**
         * The detail is nullable while every list is a non-null MutableList, so an implementation
         * must cope with a missing detail alongside lists that may be empty.
         */
        fun showData(
            data: OutletDetailBean?,
            closeData: MutableList<PicFilesBean>,
            remoteData: MutableList<PicFilesBean>,
            closeDataCorrect: MutableList<PicFilesBean>,
            remoteDataCorrect: MutableList<PicFilesBean>,
            docData: MutableList<DocFilesBean>,
        )

        fun setTitleName(titleName: String)
        /**
         * Each setter carries one of the five lists that showData passes together, so a single
         * category can be pushed without resending the others.
         */
        fun setClosePicData(data: MutableList<PicFilesBean>)
        fun setClosePicDataCorrect(data: MutableList<PicFilesBean>)
        fun setRemotePicData(data: MutableList<PicFilesBean>)
        fun setRemotePicDataCorrect(data: MutableList<PicFilesBean>)
        fun setDocData(data: MutableList<DocFilesBean>)

        /**
         * 展示选择的参数列表
         */
        fun showChoiceParams(typeFlag: String, data: ChoiceParamsBean)
    }

    /**
     * Exposes the screen's status strings, picture lists and location values through getters the
     * view can read back, alongside the actions the view triggers.
     */
    interface IPresenter : IPresenterContract {
        fun setEditStatus(status: String)
        fun getOutletStatus(): String
        fun getEditStatus(): String
        fun setIntentData(intent: Intent)
        fun getMap(): HashMap<Int, FloatArray>

        /**
         * Takes a start position, a count and the RecyclerView itself, while setWH takes a width
         * and height as Int; getMap returns a HashMap from Int keys to FloatArray values.
         */
        fun putMap(position0: Int, count: Int, recyclerView: RecyclerView)
        fun setWH(w: Int, h: Int)
        fun getCloseData(): MutableList<PicFilesBean>
        fun getCloseDataCorrect(): MutableList<PicFilesBean>
        fun getRemoteData(): MutableList<PicFilesBean>
        fun getRemoteDataCorrect(): MutableList<PicFilesBean>
        fun getData()
        /**
         * Selects a picture list by a type string; changeAddPicButton and clickPicDelChange take a
         * type string in the same position.
         */
        fun getUrl(type: String): MutableList<PicFilesBean>
        /**
         * The PicFilesBean is nullable, so a caller may report a change with no bean, with addFlag
         * as a separate string flag.
         */
        fun changeAddPicButton(type: String, picFilesBean: PicFilesBean?, addFlag: String)
        fun clickPicDelChange(type: String, isPic: Boolean)
        /**
         * Takes a RefreshEditPic object from the data.bus package instead of separate arguments.
         */
        fun refreshPic(data: RefreshEditPic)
        fun addDocFile(detail: DocFilesBean)
        /**
         * Deletion is addressed by fileId and name together with two string flags; documents use
         * clickDeleteDoc, which takes one flag.
         */
        fun clickDelete(flag: String, typeFlag: String, fileId: String, name: String)
        fun clickDeleteDoc(typeFlag: String, fileId: String, name: String)
        fun check(status: Boolean, comment: String)

        /**
         * 获取位置
         */
        fun getLocation(context: Activity?, type: String)

        /**
         * 保存修改后的数据
         */
        fun setNewEditData(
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

        ): Boolean

        /**
         *  设置省市区镇街
         */
        fun setTown(street: String)
        /**
         * Each of the four address receivers is nullable, so a caller may pass null for any
         * province, city, county or street level.
         */
        fun setAddressReceiverProvince(addressReceiverProvince: AddressProvider.AddressReceiver<Province>?)
        fun setAddressReceiverCity(addressReceiverCity: AddressProvider.AddressReceiver<City>?)
        fun setAddressReceiverCounty(addressReceiverCounty: AddressProvider.AddressReceiver<County>?)
        fun setAddressReceiverStreet(addressReceiverStreet: AddressProvider.AddressReceiver<Street>?)
        /**
         * Latitude and longitude come back as nullable strings, whereas setNewEditData receives
         * them as non-null Strings.
         */
        fun getLatitude(): String?
        fun getLongitude(): String?
        fun upChangeData(forCheck: Boolean)
        fun getTown(): String

        /**
         * 设置排污口类型
         */
        fun setOutletTypeCode(code: String)

        /**
         * 获取参数列表
         */
        fun getChoiceParams(type: String)
        fun getFlag(): String
        fun getOutletCorrectInfo(): String

        /**
         * 初始化其他排污口数据
         */
        fun initOtherData(otherOutletId: String)
    }
}
