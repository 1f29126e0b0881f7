package com.ypx.envsteward.ui.activity

import android.widget.AutoCompleteTextView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bus.MapChoiceAddress
import com.ypx.envsteward.data.bus.RefreshEditPic
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC
import com.ypx.envsteward.util.app.StringUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Acts as the map's LocationSource, so the map calls activate and deactivate, and the location
 * results arrive in onLocationChanged.
 */
class ZengOutletEditAct : BaseMvpActivity<ZengOutletEditActC.IPresenter>(), ZengOutletEditActC.IView,
    RadioGroup.OnCheckedChangeListener,
    LocationSource,
    AMapLocationListener {

/************************高德地图定位**********************************/

    private var mListener: LocationSource.OnLocationChangedListener? = null
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Filled either by a location fix or by a map pick. Each source overwrites all five fields.
     */
    var inputProvince: String = ""//省
    var inputCity: String = ""//城市
    var inputDistrict: String = ""//区县
    var inputStreet: String = ""//街道
    var inputStreetNum: String = ""//详细地址


    /**
     * 定位结果回调：成功时填入经纬度与地址并停止定位，失败时提示错误码并停止定位
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        Timber.e("定位信息为=4444444${Gson().toJson(amapLocation)}")
        // A result is handled only while a listener is registered. After deactivate() or an
        // earlier result has cleared mListener, later callbacks do nothing.
        if (mListener != null && amapLocation != null) {
            // An errorCode of 0 means the fix succeeded. Any other code is shown to the user
            // together with errorInfo.
            if (amapLocation?.errorCode == 0) {
            /***********************************定位成功回调信息，设置相关消息*****************************/
                val mapLatLon2 = LatLng(amapLocation.latitude, amapLocation.longitude)
                val location_map = mapLatLon2

                val mShowLocLng2 = location_map.longitude //也获取经度
                val mShowLocLat2 = location_map.latitude  //获取纬度

                findViewById<TextView>(R.id_2.tv_aroez_longitude).text = mShowLocLng2.toString() //经度
                findViewById<TextView>(R.id_2.tv_aroez_latitude).text = mShowLocLat2.toString()



                inputProvince = amapLocation.province //省
                inputCity = amapLocation.city //城市
                inputDistrict = amapLocation.district //区县
                inputStreet = amapLocation.street //街道
                inputStreetNum = amapLocation.streetNum //详细地址

                Timber.e("省=${inputProvince}")
                Timber.e("城市=${inputCity}")
                Timber.e("城区=${inputDistrict}")
                Timber.e("街道=${inputStreet}")
                Timber.e("详细地址=${inputStreetNum}")

                // The parts are joined with no separator, so province, city, district and street
                // read as one continuous region string.
                findViewById<TextView>(R.id_2.tv_varoez_1_location).text = "${inputProvince}${inputCity}${inputDistrict}${inputStreet}" //区域地址
                findViewById<AutoCompleteTextView>(R.id_2.edt_varoez_1_local_detail).setText("${inputStreetNum}")

                // The presenter receives the street as the town, the same field a map pick fills
                // from township.
                presenter.setTown(inputStreet)
                /*****************************定位成功后，就可以停止定位，这样就不会再运行***************************/
                mListener = null
                mLocationClient!!.stopLocation()
                mLocationClient!!.onDestroy()
                mLocationClient = null

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                StringUtils.show(amapLocation?.errorCode.toString() + amapLocation?.errorInfo)
  /*****************************定位失败后，就可以停止定位，这样就不会再运行***************************/
                mListener = null
                // Same teardown as on success, so a failed fix is not retried automatically.
                mLocationClient!!.stopLocation()
                mLocationClient!!.onDestroy()
                mLocationClient = null
            }
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        Timber.e("定位信息为=3333333")
        // Releases the client in the same order as the result paths: stop, destroy, then drop the
        // reference.
        mListener = null
        mLocationClient!!.stopLocation()
        mLocationClient!!.onDestroy()
        mLocationClient = null
    }

/****************************EventBus   Address*******************************************************************/
    /**
     * 用于接收返回的实体地址对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun address(address: MapChoiceAddress) {
        Timber.e("返回的具体地理位置为--00000=${address.latLng.latitude}")
        Timber.e("返回的具体地理位置为--11111=${address.latLng.longitude}")
        Timber.e("返回的具体地理位置为--22222=${Gson().toJson(address.address.businessAreas)}")
        Timber.e("返回的具体地理位置为--33333=${Gson().toJson(address.address.adCode)}")
        Timber.e("返回的具体地理位置为--44444=${Gson().toJson(address.address.aois)}")
        Timber.e("返回的具体地理位置为--55555=${Gson().toJson(address.address.building)}")
        Timber.e("返回的具体地理位置为--77777=${Gson().toJson(address.address.district)}")
        Timber.e("返回的具体地理位置为--88888=${Gson().toJson(address.address.formatAddress)}")
        Timber.e("返回的具体地理位置为--99999=${Gson().toJson(address.address.pois)}")
        Timber.e("返回的具体地理位置为--aaaaa=${Gson().toJson(address.address.cityCode)}")
        Timber.e("返回的具体地理位置为--bbbbb=${Gson().toJson(address.address.country)}")
        Timber.e("返回的具体地理位置为--ccccc=${Gson().toJson(address.address.neighborhood)}")
        Timber.e("返回的具体地理位置为--ddddd=${Gson().toJson(address.address.province)}")
        Timber.e("返回的具体地理位置为--eeeee=${Gson().toJson(address.address.roads)}")
        Timber.e("返回的具体地理位置为--fffff=${Gson().toJson(address.address.streetNumber)}")
        Timber.e("返回的具体地理位置为--ggggg=${Gson().toJson(address.address.towncode)}")
        Timber.e("返回的具体地理位置为--hhhhh=${Gson().toJson(address.address.township)}") //街道
        Timber.e("返回的具体地理位置为--iiiii=${Gson().toJson(address.address.city)}")

        // Clear the previous location or pick first. If the chosen address has no neighborhood,
        // building or road, the detail field and inputStreetNum stay empty for manual input
        // instead of keeping stale values.
        findViewById<TextView>(R.id_2.tv_aroez_longitude).text = "" //经度
        findViewById<TextView>(R.id_2.tv_aroez_latitude).text = ""
        findViewById<TextView>(R.id_2.tv_varoez_1_location).text = "" //区域地址
        findViewById<AutoCompleteTextView>(R.id_2.edt_varoez_1_local_detail).setText("")

        inputProvince = ""
        inputCity = ""
        inputDistrict = ""
        inputStreet = ""
        inputStreetNum = ""

        inputProvince = address.address.province //省
        inputCity = address.address.city //城市
        inputDistrict = address.address.district //区县
        // For a map pick, township fills the street slot, matching what the location path sends to
        // the presenter.
        inputStreet = address.address.township //街道

        findViewById<TextView>(R.id_2.tv_varoez_1_location).text = "${address.address.province}${address.address.city}${address.address.district}${address.address.township}" //区域地址

        // Coordinates are shown with Double.toString, for example 116.397 and 39.908, with no
        // rounding.
        findViewById<TextView>(R.id_2.tv_aroez_longitude).text = address.latLng.longitude.toString()
        findViewById<TextView>(R.id_2.tv_aroez_latitude).text = address.latLng.latitude.toString()

        // 详细地址依次取邻里、建筑、第一条道路名称
        if (address.address.neighborhood.trim().length > 0) {
            inputStreetNum = "${address.address.neighborhood.trim()}" //详细地址 //特殊说明：有时候邻里信息可能为空，要通过编辑框输入
            findViewById<AutoCompleteTextView>(R.id_2.edt_varoez_1_local_detail).setText("${address.address.neighborhood}")
        } else if (address.address.building.trim().length > 0) {
            inputStreetNum = "${address.address.building.trim()}" //详细地址 //特殊说明：有时候邻里信息可能为空，要通过编辑框输入
            findViewById<AutoCompleteTextView>(R.id_2.edt_varoez_1_local_detail).setText("${address.address.building}")
        } else {
            if (address.address.roads.size > 0) {
                inputStreetNum = address.address.roads[0].name //详细地址 //特殊说明：有时候邻里信息可能为空，要通过编辑框输入
                findViewById<AutoCompleteTextView>(R.id_2.edt_varoez_1_local_detail).setText(address.address.roads[0].name)
            }
        }
    }
//===============================================================================================



/****************************EventBus   图片编辑返回结果****************************************************************/
    /**
     * 用于接收图片编辑返回的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun address(refreshEditPic: RefreshEditPic) {
        // EventBus dispatches by parameter type, so this second address() overload receives only
        // RefreshEditPic posts, never MapChoiceAddress.
        Timber.e("图片编辑EventBus返回数据：${Gson().toJson(refreshEditPic)}")
        presenter.refreshPic(refreshEditPic)
    }
/************************************************************************************************************************/


    /**
     * 更改top状态
     * tab为要选中的标签(1~5)，enable1~enable5依次设置五个标签是否可用
     */
    private fun changeTitleStatus(
        whatFun: String,
        tab: Int,
        enable1: Boolean,
        enable2: Boolean,
        enable3: Boolean,
        enable4: Boolean,
        enable5: Boolean
    ) {
        Timber.e("调用方法为：${whatFun}")
        // A tab outside 1 to 5 leaves the checked tab unchanged, but the five enable flags below
        // are still applied.
        when (tab) {
            1 -> {
                findViewById<RadioButton>(R.id_2.tv_varoezbc_tag1).isChecked = true
            }
            2 -> {
                findViewById<RadioButton>(R.id_2.tv_varoezbc_tag2).isChecked = true
            }

            3 -> {
                findViewById<RadioButton>(R.id_2.tv_varoezbc_tag3).isChecked = true
            }

            4 -> {
                findViewById<RadioButton>(R.id_2.tv_varoezbc_tag4).isChecked = true
            }

            5 -> {
                findViewById<RadioButton>(R.id_2.tv_varoezbc_tag5).isChecked = true
            }
        }

        if (enable1) {
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag1).isEnabled = true
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag1).setTextColor(getColor(R.drawable.btn_tab_text_selector))
        } else {
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag1).isEnabled = false
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag1).setTextColor(getColor(R.color.color_999999))
        }

        if (enable2) {
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag2).isEnabled = true
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag2).setTextColor(getColor(R.drawable.btn_tab_text_selector))
        } else {
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag2).isEnabled = false
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag2).setTextColor(getColor(R.color.color_999999))
        }

        if (enable3) {
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag3).isEnabled = true
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag3).setTextColor(getColor(R.drawable.btn_tab_text_selector))
        } else {
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag3).isEnabled = false
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag3).setTextColor(getColor(R.color.color_999999))
        }

        if (enable4) {
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag4).isEnabled = true
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag4).setTextColor(getColor(R.drawable.btn_tab_text_selector))
        } else {
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag4).isEnabled = false
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag4).setTextColor(getColor(R.color.color_999999))
        }

        if (enable5) {
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag5).isEnabled = true
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag5).setTextColor(getColor(R.drawable.btn_tab_text_selector))
        } else {
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag5).isEnabled = false
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag5).setTextColor(getColor(R.color.color_999999))
        }
    }
}
