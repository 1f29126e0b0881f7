/*
 * Pairs an outlet edit view contract with a large presenter contract. The presenter reads an
 * Intent, holds two mutable PicFilesBean lists and a map from Int to FloatArray, and saves edited
 * fields. The view gets the detail bean together with both picture lists through showData, or gets
 * each list alone through setClosePicData and setRemotePicData. Four address receiver setters each
 * take a nullable AddressProvider.AddressReceiver, one for each of Province, City, County and
 * Street, and setAddressData passes the four chosen names as String.
 */
package com.ypx.envsteward.mvp.contract

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ypx.envsteward.data.bean.ChoiceParamsBean
import com.ypx.envsteward.data.bean.OutletDetailBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.listen.AddressProvider
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface RiverOutletEditActC {
    interface IView : IViewContract {
        fun  loadingDialog(b:Boolean)
        fun setRemotePicData(picList: List<PicFilesBean>)
        fun setClosePicData(picList: List<PicFilesBean>)
        fun setTitleName(titleName:String)
        /**
         * Takes the close pictures before the remote pictures; implementers and callers must keep
         * this order.
         */
        fun showData(outletDetailBean: OutletDetailBean,closePicList: List<PicFilesBean>,remotePicList: List<PicFilesBean>)
        fun refreshAdapter()
        fun showChoiceParams(typeFlag:String,choiceParamsBean: ChoiceParamsBean)
    }
    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun setTypeCode(code:String)
        fun  clickEdit()
        fun  clickSave()
        fun  upChangeData()
        fun  setWH(screenWidth:Int,screenHeight:Int)
        fun getIntentType():String
        fun getFlag():String
        val closeData:MutableList<PicFilesBean>
        val remoteData:MutableList<PicFilesBean>
        /**
         * Uses the same HashMap of Int to FloatArray type that ShowPicSlideActC.getPicMap returns.
         */
        val map:HashMap<Int,FloatArray>
        val townName:String
        /**
         * Both coordinate getters return a nullable String, while townName is non-null.
         */
        fun getLongitude():String?
        fun getLatitude():String?
        fun putMap(position0:Int,count:Int,rv: RecyclerView)
        fun  getOutletDetailData()
        fun  changeAddPicButton(flag: String,picFilesBean: PicFilesBean?,addFlag:String)
        fun getUrl(flag:String):List<PicFilesBean>
        fun clickDelete(flag: String, typeFlag:String,fileId:String,name:String)
        fun getChoiceParams(type:String)
        fun getLocation(activity: Activity,locationType:String)
        /**
         * Takes fourteen String values in a fixed order. Because all of them are String, swapping
         * two arguments still compiles, so match the parameter names when calling.
         */
        fun setNewEditData(editName:String, editCode:String, editSize:String, choiceIsdrained:String, choiceDrainType:String, choiceRiverName:String, choiceOutletPosition:String, inputLongitude: String, inputLatitude:String, inputProvince:String, inputCity:String, inputDistrict:String, inputStreet: String, inputStreetNum:String)
        fun setAddressData(inputProvince:String, inputCity:String, inputDistrict:String, inputStreet:String)

        fun setAddressReceiverProvince(addressReceiver:AddressProvider.AddressReceiver<Province>?)
        fun setAddressReceiverCity(addressReceiver:AddressProvider.AddressReceiver<City>?)
        fun setAddressReceiverCounty(addressReceiver:AddressProvider.AddressReceiver<County>?)
        fun setAddressReceiverStreet(addressReceiver:AddressProvider.AddressReceiver<Street>?)
        fun check(status:Boolean,comment:String)
    }
}
