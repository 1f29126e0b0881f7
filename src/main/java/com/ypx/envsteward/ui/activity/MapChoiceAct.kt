/*
 * Lets the user pick a precise spot on an AMap map and passes back the address found for it. The
 * map listener drives a flag that moves from "firstMove" to "secondMove" to "otherMove". The first
 * settled camera move records the center, zooms in and pins a marker fixed to the screen center.
 * Each later move checks how far the pinned point is from that first center. If it is in range,
 * the point is stored in the presenter, the marker jumps and the point is reverse-geocoded. The
 * use button posts the presenter's address and point on EventBus only when both the address text
 * and the point are present.
 */
package com.ypx.envsteward.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.Animation
import com.amap.api.maps.model.animation.TranslateAnimation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bus.MapChoiceAddress
import com.ypx.envsteward.mvp.contract.MapChoiceActC
import com.ypx.envsteward.mvp.present.MapChoiceActP
import com.ypx.envsteward.util.app.AppUtilKotlin
import com.ypx.envsteward.util.app.StringUtils

import kotlinx.android.synthetic.main.act_map_choice.*

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * 用处: 地图中选择精确位置
 */
class MapChoiceAct : BaseMvpActivity<MapChoiceActC.IPresenter>(), MapChoiceActC.IView,
    GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Built once in initMap; every later use relies on it with !!.
     */
    private var aMap: AMap? = null
    private var geocoderSearch: GeocodeSearch? = null
    /**
     * Map center when the first camera move settles; used as the origin for every distance check
     * and as the circle center.
     */
    private var latLngA: LatLng? = null

    /**
     * Step counter for onCameraChangeFinish: "firstMove", then "secondMove", then "otherMove" for
     * every later move.
     */
    private var removeFlag = ""
    /**
     * Map point currently under the fixed screen marker, read again after each user move.
     */
    private var latLngB: LatLng? = null
    private var screenMarker: Marker? = null
    private var circle: Circle? = null

    override fun registerPresenter(): Class<MapChoiceActP> {
        return MapChoiceActP::class.java
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    override fun init(savedInstanceState: Bundle?) {
        // MapView must get onCreate with the saved state before its map is used in initMap; the
        // other lifecycle overrides forward the rest.
        gd_amc_mapview.onCreate(savedInstanceState)
    }

    override fun initView() {
        initMap()
        btn_amc_use.setOnClickListener {
            val addressStr = tv_amc_address.text.toString()
            // The presenter point is cleared when the pin leaves the allowed distance, and the
            // text is cleared when geocoding fails, so either case blocks confirming.
            if (addressStr.trim().isEmpty() || presenter.getLatLng()==null) {
                StringUtils.show("请滑动地图，选择合理的精确地址")
            } else {
                // Sends the address object stored by onRegeocodeSearched, not the displayed text
                // with its added suffix.
                EventBus.getDefault().post(MapChoiceAddress(presenter.getAddress(), presenter.getLatLng()!!))
                setResult(RESULT_OK, intent)
                finish()
            }

        }

    }

    /**
     * 初始化AMap对象
     */
    private fun initMap() {
        // Guards the whole setup so the geocoder, the style and the camera listener are registered
        // only once.
        if (aMap == null) {
            aMap = gd_amc_mapview.map
            geocoderSearch = GeocodeSearch(this)
            geocoderSearch!!.setOnGeocodeSearchListener(this)
            //设置地图默认的指南针是否显示
            val uiSettings = aMap!!.uiSettings
            //true：显示默认指南针；false：不显示指南针
            uiSettings.isCompassEnabled = true
            //true：显示默认的比例尺控件；false：不显示比例尺
            uiSettings.isScaleControlsEnabled = true
            //设置地图默认的定位按钮是否显示
            uiSettings.isMyLocationButtonEnabled = false
            //地图平面是否可以倾斜
            uiSettings.isTiltGesturesEnabled = false
            uiSettings.isRotateGesturesEnabled = false
            //设置缩放按钮的位置
            uiSettings.zoomPosition = 1
            //设置是否显示定位小蓝点
            aMap!!.isMyLocationEnabled = true
            var myLocationStyle: MyLocationStyle = MyLocationStyle()
            myLocationStyle.let {
                it.radiusFillColor(Color.argb(50, 0, 255, 255))
                it.strokeColor(Color.rgb(0, 100, 255))
                it.strokeWidth(2F)
                it.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
            }
            // 设置定位的类型为定位模式
            myLocationStyle!!.myLocationType(1)
            // 设置定位蓝点的Style
            aMap!!.myLocationStyle = myLocationStyle

            // Set before the listener is attached so the first settled camera move is treated as
            // the initial one.
            removeFlag = "firstMove"
            aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(postion: CameraPosition) {}
                override fun onCameraChangeFinish(postion: CameraPosition) {
                    when (removeFlag) {
                        "firstMove" -> {
                            Timber.e("移动监听-----第一次移动")
                            removeFlag = "secondMove"
                            // The camera target is the map center, which becomes the fixed origin
                            // for later distance checks.
                            latLngA = aMap!!.cameraPosition.target
                            Timber.e("当前手机屏幕中心经纬度：${latLngA!!.longitude}")
                            Timber.e("当前手机屏幕中心经纬度：${latLngA!!.latitude}")
                            // This zoom animation itself ends in another camera-change finish,
                            // which the "secondMove" branch absorbs so it does not trigger a jump
                            // or a geocode.
                            aMap!!.animateCamera(
                                CameraUpdateFactory.newCameraPosition(
                                    CameraPosition(latLngA, 18F, 0F, 0F)
                                ), 800, null
                            )
                            addMarkerInScreenCenter()
                        }
                        "secondMove" -> {
                            // Only moves after this point count as user moves.
                            removeFlag = "otherMove"
                            Timber.e("移动监听-----第二次移动")
                        }
                        else -> {
                            Timber.e("移动监听-----非前两次移动：增加动画，调用相关定位")
                            startJumpAnimation()
                        }
                    }
                }
            })


        }
    }

    /**
     * 在屏幕中心添加固定标记和范围圆
     */
    private fun addMarkerInScreenCenter() {
        Timber.e("加载地图完成后，增加地图中心点图标")
        // The camera is centered on latLngA, so its screen location is the screen center where the
        // pin is fixed.
        val screenPosition: Point = aMap!!.projection.toScreenLocation(latLngA)
        screenMarker = aMap!!.addMarker(
            MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin))
        )
        //设置Marker在屏幕上,不跟随地图移动
        screenMarker!!.setPositionByPixels(screenPosition.x, screenPosition.y)

        // The radius is in meters and equals the threshold in startJumpAnimation, so the circle
        // outlines the accepted area around latLngA.
        circle = aMap!!.addCircle(
            CircleOptions().center(latLngA).radius(15000000.000000).strokeColor(Color.argb(50, 1, 1, 1))
                .fillColor(Color.argb(20, 0, 0, 180)).strokeWidth(2f)
        )
    }

    /**
     * 屏幕中心marker 跳动，并查询中心点地址
     */
    private fun startJumpAnimation() {
        // Does nothing until the first move has created the marker.
        if (screenMarker != null) {
            latLngB = screenMarker!!.position
            Timber.e("测试距离为11111："+AMapUtils.calculateLineDistance(LatLng(39.926516,116.389366), LatLng(39.924870,116.403270)))
            var distance = AMapUtils.calculateLineDistance(latLngA, latLngB)
            Timber.e("测试距离为22222："+distance)
            // The distance is in meters. Out of range, the address and the presenter point are
            // cleared so the use button refuses, and no geocode is sent.
            if (distance > 15000000) {
                StringUtils.show("当前距离${distance} 超过限定150米")


                tv_amc_address.text = ""
                presenter.setLatLng(null)
                return
            }
            presenter.setLatLng(latLngB)
            //根据屏幕距离计算需要移动的目标点
            val screenPosition: Point = aMap!!.projection.toScreenLocation(latLngB)
            // The target is 125 dp above the pin, found by converting back from screen pixels. The
            // interpolator below lifts the pin toward it and brings it back.
            screenPosition.y -= AppUtilKotlin.dip2px(this, 125f)
            val target: LatLng = aMap!!.projection.fromScreenLocation(screenPosition)
            //使用TranslateAnimation,填写一个需要移动的目标点
            val animation: Animation = TranslateAnimation(target)
            // The curve is 0 at input 0, 0.375 at 0.25, 0.5 at 0.5 and 0 again at 1. The marker
            // rises halfway to the target and falls back to its start.
            animation.setInterpolator { input ->
                // 模拟重加速度的interpolator
                if (input <= 0.5) {
                    (0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
                } else {
                    (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input).toDouble())).toFloat()
                }
            }
            //整个移动所需要的时间
            animation.setDuration(600)
            //设置动画
            screenMarker!!.setAnimation(animation)
            //开始动画
            screenMarker!!.startAnimation()

            getAddress(LatLonPoint(latLngB!!.latitude, latLngB!!.longitude))
        }
    }

    /**
     * 响应逆地理编码
     * 根据经纬度获取详细地址
     */
    private fun getAddress(latLonPoint: LatLonPoint) {
        // Closed again in onRegeocodeSearched, which runs for both success and failure.
        loadingDialog(true)
        // Searches within 200 meters of the point, with the coordinates given in AMap's own
        // system.
        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
        geocoderSearch!!.getFromLocationAsyn(query) // 设置异步逆地理编码请求
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        loadingDialog(false)
        // Any non-success code is shown raw as the toast text and clears the address.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            val addressResult = result?.regeocodeAddress
            if (addressResult != null && addressResult.formatAddress != null) {
                // The suffix is only for display; the presenter keeps the unmodified address
                // object.
                val address = addressResult.formatAddress +
                        "附近"
                tv_amc_address.text = address
                presenter.setAddress(addressResult)
            } else {
                StringUtils.show("对不起，没有搜索到相关数据")
                tv_amc_address.text = ""
            }


        } else {
            StringUtils.show(rCode.toString())
            tv_amc_address.text = ""
        }
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
    }


    override fun onResume() {
        super.onResume()
        gd_amc_mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        gd_amc_mapview.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        gd_amc_mapview.onSaveInstanceState(outState)
    }


    override fun onDestroy() {
        super.onDestroy()
        gd_amc_mapview.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_map_choice
    }

    override fun loadingDialog(isShow: Boolean) {
        if (isShow) {
            showLoad()
        } else {
            cancelLoad()
        }
    }

    companion object {
        /**
         * Launches with plain startActivity; the caller gets the chosen address through the
         * EventBus event.
         */
        fun startActivity(actvity: Activity) {
            val intent = Intent(actvity, MapChoiceAct::class.java)
            actvity.startActivity(intent)

        }
    }
}
