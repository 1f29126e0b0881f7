/*
 * Shows a single location on an AMap map view and marks it with a pulsing circle. The companion's
 * startActivity puts the coordinates and two names into the intent as string extras. initView
 * hands that intent to the presenter, then reads the presenter's position to centre the camera at
 * zoom 16 and to place the markers. The activity's own lifecycle callbacks are forwarded to the
 * MapView. aMap and breatheMarker are created once and then reused on any later initView call.
 */
package com.ypx.envsteward.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.LinearInterpolator

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.maps.model.animation.AnimationSet
import com.amap.api.maps.model.animation.ScaleAnimation
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.mvp.contract.MapShowActC
import com.ypx.envsteward.mvp.present.MapShowActP
import kotlinx.android.synthetic.main.act_map_show.*

/**
 * **描述:** 地图全浏览界面
 */
class MapShowAct : BaseMvpActivity<MapShowActC.IPresenter>(), MapShowActC.IView {
    //高德地图
    private var aMap: AMap? = null

    //呼吸点圆形背景
    private var breatheMarker: Marker? = null

    override fun registerPresenter(): Class<MapShowActP> {
        return MapShowActP::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.act_map_show
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    override fun init(savedInstanceState: Bundle?) {
        // The MapView must receive onCreate with the saved state before initView reads its map, so
        // init has to run before initView.
        gd_ams_mapview.onCreate(savedInstanceState)
    }

    override fun initView() {
        // The intent is handed over first because getLadling and getData below read the
        // presenter's copy of it.
        presenter.setIntent(intent)

        /**
         * 初始化绘制
         */
        if (aMap == null) {
            // Once set, aMap stays non-null, and the !! uses in changeCamera and
            // startBreatheAnimation depend on this block having run.
            aMap = gd_ams_mapview.map
            val uiSettings = aMap!!.uiSettings

            uiSettings.isCompassEnabled = true//指南针
            uiSettings.isScaleControlsEnabled = true//比例尺
            uiSettings.isMyLocationButtonEnabled = false//隐藏定位按钮
            uiSettings.isTiltGesturesEnabled = false//取消倾斜手势
            uiSettings.isRotateGesturesEnabled = false//取消旋转手势
        }

        /**
         * 设置相机位置
         */
        val update = CameraUpdateFactory.newCameraPosition(CameraPosition(presenter.getLadling(), 16f, 0f, 0f))
        // The position targets the point at zoom 16 with tilt 0 and bearing 0. Tilt and rotate
        // gestures are disabled above, so the user cannot change either.
        changeCamera(update)

        /**
         * 添加呼吸点
         */
        startBreatheAnimation()
    }

    /**
     * 改变地图显示
     */
    private fun changeCamera(update: CameraUpdate) {
        // moveCamera jumps straight to the new view with no animated transition.
        aMap!!.moveCamera(update)
    }

    private fun startBreatheAnimation() {
        // Two markers share one point. The lower one (zIndex 1) is kept and animated. The upper
        // one (zIndex 2) stays still on top and carries the title and snippet. An anchor of 0.5,
        // 0.5 centres each icon on the coordinate, so scaling grows around the point.
        if (breatheMarker == null) {
            breatheMarker = aMap!!.addMarker(
                MarkerOptions()
                    .position(presenter.getLadling())
                    .zIndex(1f)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_circle_64))
            )

            // This marker is not stored, so nothing can update or remove it later.
            aMap!!.addMarker(
                MarkerOptions()
                    .position(presenter.getLadling())
                    .zIndex(2f)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_circle_64))
                    .title(presenter.getData("outsetName"))
                    .snippet("参考位置：" + presenter.getData("townName"))
            )
        }
        // Passing true makes the children share the set's interpolator, so the linear one set
        // below drives both animations.
        val animationSet = AnimationSet(true)
        // Both animations run for 2000 ms and repeat forever (-1). At the 1 s mark the ring is at
        // alpha 0.25 and scale 2.25, so each cycle it fades out while it grows.
        val alphaAnimation = AlphaAnimation(0.5f, 0f)
        alphaAnimation.setDuration(2000)
        alphaAnimation.repeatCount = -1

        val scaleAnimation = ScaleAnimation(1f, 3.5f, 1f, 3.5f)
        scaleAnimation.setDuration(2000)
        scaleAnimation.repeatCount = -1

        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(scaleAnimation)
        animationSet.setInterpolator(LinearInterpolator())

        // The animation is attached again on every call, even when the marker already existed.
        breatheMarker!!.setAnimation(animationSet)
        breatheMarker!!.startAnimation()
    }

    override fun onResume() {
        super.onResume()
        gd_ams_mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        gd_ams_mapview.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the map's state into the same bundle that init later passes to the MapView's
        // onCreate.
        gd_ams_mapview.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        gd_ams_mapview.onDestroy()
    }

    override fun loadingDialog(b: Boolean) {
        if (b) showLoad() else cancelLoad()
    }

    companion object {
        var LONGITUDE = "经度"
        var LATITUDE = "纬度"
        var TOWNNAME = "地名"
        var OUTSETNAME = "排污口名称"

        /**
         * 打开这个界面
         */
        fun startActivity(
            actvity: Activity,
            longitude: String,
            latitude: String,
            townName: String,
            outsetName: String
        ) {
            val intent = Intent(actvity, MapShowAct::class.java)
            // All four values are written as String extras under the companion keys, so whoever
            // reads the intent must use those exact key strings.
            intent.putExtra(LONGITUDE, longitude)
            intent.putExtra(LATITUDE, latitude)
            intent.putExtra(TOWNNAME, townName)
            intent.putExtra(OUTSETNAME, outsetName)
            actvity.startActivity(intent)
        }
    }

}
