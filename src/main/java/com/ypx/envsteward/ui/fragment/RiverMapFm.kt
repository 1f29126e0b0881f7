/*
 * Shows river outlets as clustered markers on an AMap view, with a search screen that sets the
 * filters and a bottom panel for the tapped outlet. The presenter loads the points and hands them
 * back through showDot. A polling timer in showDot waits until removeFlag reads "successdMove"
 * before it builds the ClusterOverlay. This fragment is both the overlay's renderer (getDrawAble)
 * and its click listener (onClick). onClick records the chosen outlet in the presenter, and the
 * edit and bottom-panel buttons read it back with presenter.getOutlet().
 */
package com.ypx.envsteward.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDelegate

import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MyLocationStyle
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.LatLngMapBean
import com.ypx.envsteward.data.bean.OutletBean
import com.ypx.envsteward.mvp.contract.RiverMapFmC
import com.ypx.envsteward.mvp.present.RiverMapFmP
import com.ypx.envsteward.ui.activity.RiverOutletEditAct
import com.ypx.envsteward.ui.activity.SearchBackAct
import com.ypx.envsteward.util.DateUtils
import com.ypx.envsteward.util.app.StringUtils
import com.ypx.envsteward.util.map.ClusterClickListener
import com.ypx.envsteward.util.map.ClusterItem
import com.ypx.envsteward.util.map.ClusterOverlay
import com.ypx.envsteward.util.map.ClusterRender

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.fm_bottom_river_map.*

import timber.log.Timber

class RiverMapFm : BaseMvpFragment<RiverMapFmC.IPresenter>(), RiverMapFmC.IView, ClusterRender,
    ClusterClickListener {
    private var mapLayout: View? = null
    private var mapView: MapView? = null
    /**
     * Written by getDrawAble under keys 2, 3 and 4, one per colour tier; each call replaces the
     * entry for its tier.
     */
    private val mBackDrawAbles = HashMap<Int, Drawable>()
    /**
     * Rebuilt on every non-empty showDot result; the old overlay gets onDestroy first.
     */
    private var mClusterOverlay: ClusterOverlay? = null
    private var aMap: AMap? = null
    /**
     * Holds the polling timer from the latest showDot so that a newer result or onDestroy can
     * cancel it.
     */
    private var dotTimer: Timer? = null
    /**
     * Of these states, only "firstMove" (handled in the camera-finish listener) and "successdMove"
     * (waited on by the showDot timer) change behaviour.
     */
    private var removeFlag = "noMove"//noMove:还没移动；firstMove：第一次移动；manyMove：移动多次；successdMove：移动完成


    override fun registerPresenter(): Class<RiverMapFmP> {
        return RiverMapFmP::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_bottom_river_map
    }

    companion object {
        /**
         * initView reads the "TITLE" argument with arguments!!, so instances must be created
         * through this factory.
         */
        fun getInstance(titleName: String): RiverMapFm {
            val fm = RiverMapFm()
            val bundle = Bundle()
            bundle.putString("TITLE", titleName)
            fm.arguments = bundle
            return fm
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //复用已创建的布局，避免MapView被重复创建
        if (mapLayout == null) {
            // The layout is cached in mapLayout, so MapView.onCreate runs once per fragment
            // instance even when the view is recreated.
            mapLayout = inflater.inflate(R.layout.fm_bottom_river_map, null)
            mapView = mapLayout?.findViewById(R.id.gd_fbrm_mapview) as MapView
            mapView!!.onCreate(savedInstanceState)
        } else {
            //从原父布局中移除，防止MapView重复绑定
            if (mapLayout!!.parent != null) {
                // Android will not add a view that already has a parent, so the cached layout is
                // detached before it is returned again.
                val parent = mapLayout?.parent as ViewGroup
                parent.removeView(mapLayout)
            }
        }
        return mapLayout
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // The timer is cancelled before the map is destroyed, so no later tick builds an overlay
        // on a dead map.
        dotTimer?.cancel()
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.setTitleBar(activity, rl_fbrm_toolbar_search)
    }

    override fun initData() {
        super.initData()
        // Starts the first load with six empty filter strings; onActivityResult repeats this call
        // with the values from the search screen.
        presenter.getLatLngData("", "", "", "", "", "")
    }

    override fun initView() {
        tv_vtns_toolbar_title.text = "地图模式"

        rl_vtns_toolbar_back.visibility = View.GONE
        // This overwrites the fixed title set two lines above with the title passed to
        // getInstance.
        tv_vtns_toolbar_title.text = arguments!!.getString("TITLE")

        rl_vtns_search.setOnClickListener {
            val intent = Intent(activity, SearchBackAct::class.java)
            // Request code 9 is the one onActivityResult checks for.
            startActivityForResult(intent, 9)
        }
        initMap()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)


        rl_fbrm_edit.setOnClickListener {
            // The outlet is null until onClick has selected a single point.
            if (presenter.getOutlet() == null) {
                StringUtils.show("请选择要编辑的入河口")
            } else {
                RiverOutletEditAct.startActivity(
                    this,
                    presenter.getOutlet()!!.outletOfRiverId!!.toString(),
                    "编辑",
                    "编辑：" + (presenter.getOutlet()!!.name ?: "")
                )
            }
        }

        rl_fbrm_bottom.setOnClickListener {
            // Unlike the edit button, this path uses getOutlet()!! without a null check. The panel
            // is made visible in onClick right after setOutlet.
            RiverOutletEditAct.startActivity(
                this,
                presenter.getOutlet()!!.outletOfRiverId!!.toString(),
                "查看",
                presenter.getOutlet()!!.name ?: ""
            )
        }
    }

    //初始化高德地图
    private fun initMap() {
        // The null check makes the setup run once, even though initView may run again when the
        // cached layout is reused.
        if (aMap == null) {
            aMap = gd_fbrm_mapview.map
            val uiSettings = aMap!!.uiSettings
            uiSettings.isCompassEnabled = false//控制指南针
            uiSettings.isScaleControlsEnabled = true//控制比例尺
            uiSettings.isMyLocationButtonEnabled = true//设置默认定位按钮是否显示，非必需设置
            uiSettings.isTiltGesturesEnabled = false//设置地图是否可以倾斜
            uiSettings.isRotateGesturesEnabled = false//设置地图是否可以旋转
            uiSettings.zoomPosition = 1//控制缩放按钮显示的位置
            aMap!!.isMyLocationEnabled = true
            aMap!!.mapType = 4//地图类型
            //定位的小图标
            val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
            myLocationStyle.radiusFillColor(Color.argb(50, 0, 255, 255))
                .strokeColor(Color.rgb(0, 100, 255))
                .strokeWidth(2f)
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
            myLocationStyle.myLocationType(1)
            aMap!!.setMyLocationStyle(myLocationStyle)
            // Arms the camera-finish listener below: the next completed camera move triggers the
            // one-time recentering.
            removeFlag = "firstMove"
            val map = aMap!!.cameraPosition
            val target = map.target
            Timber.e("位置监听1："+ target.longitude + "")
            Timber.e("位置监听2："+ target.latitude + "")
            aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(cameraPosition: CameraPosition) {

                }

                override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                    // The first finished move swaps the location style and recenters at zoom 12.
                    // changeCamera then sets "successdMove", so later moves fall through to the
                    // empty branches.
                    when (removeFlag) {
                        "firstMove" -> {
                            Timber.e("移动监听-----第一次移动")
                            removeFlag = "manyMove"
                            //定位的小图标
                            val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
                            myLocationStyle.radiusFillColor(Color.argb(50, 0, 255, 255))
                                .strokeColor(Color.rgb(0, 100, 255))
                                .strokeWidth(2f)
                                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
                            myLocationStyle.myLocationType(5)
                            aMap!!.setMyLocationStyle(myLocationStyle)
                            val map = aMap!!.cameraPosition
                            val target = map.target
                            Timber.e("当前手机屏幕中心经纬度：" + target.longitude+ "")
                            Timber.e("当前手机屏幕中心经纬度：" + target.latitude + "")
                            changeCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(target, 12f, 0f, 0f)))
                        }
                        "manyMove" -> {
                        }
                        else -> {
                        }
                    }
                }

            })

            // Tapping empty map hides the outlet panel and the edit button.
            aMap!!.setOnMapClickListener { lng ->
                rl_fbrm_bottom.visibility = View.GONE
                rl_fbrm_edit.visibility = View.GONE
            }

        }
    }

    private fun changeCamera(update: CameraUpdate) {
        // The 600 is the animation duration. The flag is set right after the animation starts, not
        // when it ends, so a waiting showDot timer may build the overlay while the camera is still
        // moving.
        aMap!!.animateCamera(update, 600, null)
        removeFlag = "successdMove"
    }

    override fun showDot(items: List<ClusterItem>) {
        // Stops a timer left from an earlier result, so a stale item list cannot replace this one.
        dotTimer?.cancel()
        if (items.size == 0) {
            StringUtils.show("当前无排污口")
            // On an empty result the old markers are removed and no new overlay is created.
            if (mClusterOverlay != null) {
                mClusterOverlay!!.onDestroy()
            }
        } else {
            //等待地图移动完成后再加载聚合点
            val timer = Timer()
            dotTimer = timer
            // First check after 10, then every 400, until removeFlag is "successdMove". Only then
            // does it cancel itself and build the overlay. If the flag never reaches that value,
            // it keeps polling until a newer showDot call or onDestroy cancels it.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    if (removeFlag == "successdMove") {
                        timer.cancel()
                        if (mClusterOverlay != null) {
                            mClusterOverlay!!.onDestroy()
                        }
                        // The overlay is given this fragment as its renderer and click listener
                        // just after it is built.
                        mClusterOverlay = ClusterOverlay(
                            context,
                            aMap,
                            items,
                            200
                        )

                        if (mClusterOverlay != null) {
                            mClusterOverlay!!.setClusterRenderer(this@RiverMapFm)
                            mClusterOverlay!!.setOnClusterClickListener(this@RiverMapFm)
                        }
                    }
                }
            }, 10, 400)
        }


    }

    override fun editRiverOutlet(outletBean: OutletBean) {
        RiverOutletEditAct.startActivity(
            this,
            outletBean.outletOfRiverId!!.toString(),
            "编辑",
            "编辑：" + (outletBean.name ?: "")
        )
    }

    override fun noDataTip() {
        StringUtils.show("当前无排污口")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the search screen started in initView are handled.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                // Each missing extra becomes an empty string. The presenter then gets the values
                // in the order name, towns, type, correctInfoes, status, rivers.
                val name = data!!.getStringExtra("INPUT_SEARCH_CONDITION_name")
                    ?: ""
                val towns = data.getStringExtra("INPUT_SEARCH_CONDITION_towns") ?: ""
                val type = data.getStringExtra("INPUT_SEARCH_CONDITION_type") ?: ""
                val correctInfoes =
                    data.getStringExtra("INPUT_SEARCH_CONDITION_correctInfoes")
                        ?: ""
                val rivers = data.getStringExtra("INPUT_SEARCH_CONDITION_rivers")
                    ?: ""
                val status = data.getStringExtra("INPUT_SEARCH_CONDITION_status")
                    ?: ""

                presenter.getLatLngData(name, towns, type, correctInfoes, status, rivers)

            }
        }
    }

    override fun loadingDialog(isShow: Boolean) {
        if (isShow) {
            showLoad()
        } else {
            cancelLoad()
        }
    }

    /**
     * Every call draws a new circle bitmap. The tier is chosen by count: 1–9 is the palest, 10–99
     * the middle, everything else the darkest. A count of exactly 9 matches the first test, so it
     * gets the palest colour. A count of 0 falls to the else branch.
     */
    override fun getDrawAble(clusterNum: Int): Drawable? {
        // For example, at density 2.0 the radius is 100 px, so each drawable is 200×200.
        val radius = dp2px(context!!)
        val bitmapDrawable: BitmapDrawable?
        if (1 <= clusterNum && 9 >= clusterNum) {
            bitmapDrawable = BitmapDrawable(null, drawCircle(radius, Color.argb(159, 210, 154, 6)))
            mBackDrawAbles[2] = bitmapDrawable
        } else if (9 <= clusterNum && 99 >= clusterNum) {
            bitmapDrawable = BitmapDrawable(null, drawCircle(radius, Color.argb(199, 217, 114, 0)))
            mBackDrawAbles[3] = bitmapDrawable
        } else {
            bitmapDrawable = BitmapDrawable(null, drawCircle(radius, Color.argb(235, 215, 66, 2)))
            mBackDrawAbles[4] = bitmapDrawable
        }
        return bitmapDrawable
    }

    override fun onClick(marker: Marker?, clusterItems: List<ClusterItem>?) {


        // Whatever the cluster size, the camera first zooms out or in to fit all of its items with
        // 100 padding.
        val builder = LatLngBounds.Builder()
        // clusterItems!! and marker!! below throw if the overlay passes null.
        for (item in clusterItems!!) {
            builder.include(item.position)
        }
        val latlngBounds = builder.build()
        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, 100))


        Timber.e("点击的marker==坐标：" + marker!!.position)
        Timber.e("点击的marker==多少：" + clusterItems.size)

        if (clusterItems.size == 1) {
            // The item's payload is turned into a LatLngMapBean by writing it out with Gson and
            // reading it back with fastjson. The Gao coordinates must be non-null numeric strings.
            val bean = JSON.parseObject(Gson().toJson(clusterItems[0].`object`), LatLngMapBean::class.java)
            // This click time is what setCameraChangeFinishListsen measures against to decide
            // whether to keep the panel.
            presenter.setFirstClickTime((DateUtils.getStamp2()).toDouble())
            val ll = LatLng(bean.latitudeGao!!.toDouble(), bean.longitudeGao!!.toDouble())
            // This second camera move targets the single outlet at zoom 18 and sets removeFlag to
            // "successdMove" again.
            changeCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(ll, 18f, 0f, 0f)))

            tv_fbrm_river_outlet_name.text = bean.name
            tv_fbrm_river_outlet_code.text = bean.code
            tv_fbrm_river_name.text = bean.dischargedRiverName
            tv_fbrm_river_outlet_status.text = bean.status


            // Stored in the presenter so that the edit and bottom-panel buttons can open this
            // outlet.
            presenter.setOutlet(bean)
            rl_fbrm_bottom.visibility = View.VISIBLE
            rl_fbrm_edit.visibility = View.VISIBLE
        }

    }

    //聚合点圆的半径：50dp转px
    private fun dp2px(context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds 50 dp to the nearest pixel. For example, density 1.5 gives 50 × 1.5 + 0.5 = 75.5,
        // which becomes 75.
        return (50 * scale + 0.5f).toInt()
    }

    //绘制指定颜色的实心圆
    private fun drawCircle(radius: Int, color: Int): Bitmap {
        // The square bitmap has side 2 × radius, so the circle fills it edge to edge.
        val bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val rect = RectF(0f, 0f, (radius * 2).toFloat(), (radius * 2).toFloat())
        paint.color = color
        // A full 360° arc drawn with useCenter true fills the whole disc rather than only its
        // outline.
        canvas.drawArc(rect, 0F, 360F, true, paint)
        return bitmap
    }

    override fun setCameraChangeFinishListsen() {

        // The value is the gap between now and the click time recorded in onClick, using the same
        // DateUtils.getStamp2 clock.
        val secnond = presenter.getBeforeClickTime((DateUtils.getStamp2()).toDouble())
        Timber.e("结束移动时间----时间差:" + secnond)
        // Only a gap from 650 to 900 inclusive leaves the panel as it is. For example, 700 keeps
        // it, while 500 or 1000 hides the panel and the edit button.
        if (secnond >= 650 && secnond <= 900) {

        } else {
            rl_fbrm_bottom.visibility = View.GONE
            rl_fbrm_edit.visibility = View.GONE
        }
    }

}
