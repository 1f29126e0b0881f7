/*
 * Shows companies as clustered markers on an AMap map, with a name search box, an industry and
 * region picker dialog, and a bottom detail panel for one selected company. The presenter loads
 * company lists and passes them back through showDot. showDot waits on the removeFlag state until
 * changeCamera has run once, then builds a ClusterOverlay. The overlay calls back into this
 * fragment for cluster backgrounds (getDrawAble) and marker taps (onClick). Tapping a single
 * company fills the bottom panel and stores the company in the presenter. Tapping the panel opens
 * CpPatrolAct with the presenter's company as JSON.
 */
package com.ypx.envsteward.ui.fragment

import android.content.Context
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
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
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
import com.ypx.envsteward.data.bean.CompanyBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.listen.AddressProvider
import com.ypx.envsteward.mvp.contract.CompanyMapFmC
import com.ypx.envsteward.mvp.present.CompanyMapFmP
import com.ypx.envsteward.ui.activity.CpPatrolAct
import com.ypx.envsteward.util.DateUtils
import com.ypx.envsteward.util.app.StringUtils
import com.ypx.envsteward.util.map.ClusterClickListener
import com.ypx.envsteward.util.map.ClusterItem
import com.ypx.envsteward.util.map.ClusterOverlay
import com.ypx.envsteward.util.map.ClusterRender
import timber.log.Timber
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * Serves as the MVP view for CompanyMapFmP, and as the renderer and click listener given to every
 * ClusterOverlay it builds.
 */
class CompanyMapFm : BaseMvpFragment<CompanyMapFmC.IPresenter>(), CompanyMapFmC.IView, ClusterRender,
    ClusterClickListener {

    override fun getLayoutId(): Int = R.layout.fm_bottom_company_map

    /**
     * Inflated once and kept, so later onCreateView calls reuse the same layout and MapView
     * instead of creating a new map.
     */
    private var mapLayout: View? = null
    private var mapView: MapView? = null
    /**
     * Null until initMap runs; the null check there means map setup and listener registration
     * happen only once per fragment instance.
     */
    private var aMap: AMap? = null

    override fun registerPresenter(): Class<CompanyMapFmP> {
        return CompanyMapFmP::class.java
    }

    companion object{
        /**
         * Stores the title under "TITLE", which initView reads through arguments!!, so the
         * fragment must be created with that argument present.
         */
        fun getInstance(title_name:String):CompanyMapFm{
            val fm = CompanyMapFm()
            val bundle = Bundle()
            bundle.putString("TITLE",title_name)
            fm.arguments = bundle
            return fm
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mapLayout == null) {
            mapLayout = inflater.inflate(R.layout.fm_bottom_company_map, null)
            mapView = mapLayout!!.findViewById<MapView>(R.id.gd_fbcm_mapview)
            // MapView.onCreate is forwarded only on first inflation; a reused layout keeps its
            // already-created map.
            mapView!!.onCreate(savedInstanceState)
        } else {
            // A view can have only one parent, so the cached layout is detached from its previous
            // container before it is returned again.
            if (mapLayout!!.parent != null) {
                val parent = mapLayout!!.parent
                (parent as ViewGroup).removeView(mapLayout)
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
        // The timer is cancelled before the map is destroyed, so a pending poll from showDot
        // cannot build an overlay on a destroyed map.
        dotTimer?.cancel()
        dotTimer = null
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.setTitleBar(this.activity, requireView().findViewById(R.id.rl_fbcm_toolbar_search))
    }

    override fun initData() {
        super.initData()
        // "init" is the first load; the other modes passed to getCompanyList are "search1",
        // "search2" and "clearSearch", all from the handlers in initView.
        presenter.getCompanyList("init","")
    }

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rl_vtns_toolbar_back).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_vtns_search).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_vtns_toolbar_title).text = arguments!!.getString("TITLE")

        initMap()
        // Tapping the detail panel opens the patrol screen, passing whatever company the presenter
        // currently returns, serialized with Gson.
        requireView().findViewById<RelativeLayout>(R.id.rl_fbcm_bottom).setOnClickListener{v ->
            Timber.e("点击的企业为--地图：${Gson().toJson(presenter.getCp())}")
            CpPatrolAct.startActivity(this.activity!!, Gson().toJson(presenter.getCp()))
        } //点击底部部分
        requireView().findViewById<TextView>(R.id.tv_fbcm_industries).setOnClickListener { v ->
            DialogUtils.multipleChoiceDialog2(this.activity!!, object : DialogUtils.IndustriesChoice{
                override fun choiceItem1(
                    gradeResult: String,
                    receiver1: AddressProvider.AddressReceiver<Province>?
                ) {
                    // The top level has no parent id, so an empty string is passed in its place.
                    presenter.getIndustries("",gradeResult,receiver1,null,null,null)
                }

                override fun choiceItem2(
                    provinceIdResult: String?,
                    gradeResult2: String,
                    receiver2: AddressProvider.AddressReceiver<City>?
                ) {
                    presenter.getIndustries(provinceIdResult,gradeResult2,null,receiver2,null,null)
                }

                override fun choiceItem3(
                    cityIdResult: String?,
                    gradeResult3: String,
                    receiver3: AddressProvider.AddressReceiver<County>?
                ) {
                    presenter.getIndustries(cityIdResult,gradeResult3,null,null,receiver3,null)
                }

                override fun choiceItem4(
                    countyIdResult: String?,
                    gradeResult4: String,
                    receiver4: AddressProvider.AddressReceiver<Street>?
                ) {
                    presenter.getIndustries(countyIdResult,gradeResult4,null,null,null,receiver4)
                }

                // The industry code is stored in the presenter before the "search1" reload, and
                // the label shows the chosen name.
                override fun choiceItem5(usesearchIndustryCode: String, usesearchIndustryName: String) {
                    presenter.setUseSearchIndustryCode(usesearchIndustryCode)
                    requireView().findViewById<TextView>(R.id.tv_fbcm_industries).text = usesearchIndustryName
                    presenter.getCompanyList("search1",requireView().findViewById<EditText>(R.id.edt_fbcm_name).text.toString().trim())
                }


            })
        } //点击行业分类
        // Searches with the trimmed name text; any industry code already stored in the presenter
        // is left as it is.
        requireView().findViewById<RelativeLayout>(R.id.rl_fbcm_search).setOnClickListener{ v->
            presenter.getCompanyList("search2",requireView().findViewById<EditText>(R.id.edt_fbcm_name).text.toString().trim())
        } //点击搜索

        // Does nothing when both the industry label and the name box are empty, so no reload
        // happens; otherwise both inputs and the stored code are reset before the "clearSearch"
        // reload.
        requireView().findViewById<RelativeLayout>(R.id.rl_fbcm_clear).setOnClickListener{ v->
            if(requireView().findViewById<TextView>(R.id.tv_fbcm_industries).text != "" || requireView().findViewById<EditText>(R.id.edt_fbcm_name).text.toString().trim() != ""){
                requireView().findViewById<TextView>(R.id.tv_fbcm_industries).text = ""
                requireView().findViewById<EditText>(R.id.edt_fbcm_name).setText("")
                presenter.setUseSearchIndustryCode("")
                presenter.getCompanyList("clearSearch","")
            }
        } //点击清除
    }

    /**
     * Gate between camera setup and marker drawing: initMap sets "firstMove", the first
     * camera-finish event sets "manyMove", and changeCamera sets "successdMove". "successdMove" is
     * the only value on which showDot's timer draws.
     */
    private var removeFlag:String = "noMove" //当前要不要移动:noMove:禁用;manyMove:开启中;firstMove:第一次移动;successdMove:已经移动

    /**
     * Configures the map: north-up with no tilt or rotation gestures, a scale bar, a location
     * button and a custom location marker, then adds the camera-finish and map-click listeners.
     */
    private fun initMap() {
        if (aMap == null) {
            aMap = mapView!!.map

            val uiSettings: UiSettings = aMap!!.uiSettings
            uiSettings.isCompassEnabled = false            //指南针
            uiSettings.isScaleControlsEnabled = true        //比例尺
            uiSettings.isMyLocationButtonEnabled = true    //位置按钮
            uiSettings.isTiltGesturesEnabled = false           //禁用地图倾斜手势
            uiSettings.isRotateGesturesEnabled = false            //禁用地图旋转手势
            uiSettings.zoomPosition = 1

            aMap!!.isMyLocationEnabled = true        //定位蓝点
            //获取位置对象
            val myLocationStyle = MyLocationStyle()
            //初始化定位蓝点样式类
            myLocationStyle.radiusFillColor(Color.argb(50, 0, 255, 255))
                .strokeColor(Color.rgb(0, 100, 255))
                .strokeWidth(2f)
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
            myLocationStyle.myLocationType(1)
            aMap!!.myLocationStyle = myLocationStyle
            //地图的初始中心点
            removeFlag = "firstMove"
            val cp = aMap!!.cameraPosition.target //手机屏幕中心经纬度
            Timber.e("位置监听1：${cp.longitude}")
            Timber.e("位置监听2：${cp.latitude}")
            // Only the first finish event after setup does any work; removeFlag never returns to
            // "firstMove", so every later event falls into the else branch and just logs.
            aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                    Timber.e("到底是哪个方法在执行---111")
                    when(removeFlag){
                        //加载局部刷新的地方
                        "firstMove" -> {
                            Timber.e("移动监听-----第一次移动")
                            // The flag is changed first, so the finish event of the animation
                            // started below lands in the else branch.
                            removeFlag = "manyMove"

                            //获取位置对象
                            val myLocationStyle = MyLocationStyle()
                            myLocationStyle.radiusFillColor(Color.argb(50, 0, 255, 255))
                                .strokeColor(Color.rgb(0, 100, 255))
                                .strokeWidth(2f)
                                .myLocationIcon(
                                    BitmapDescriptorFactory.fromResource(R.drawable.gps_point)
                                )
                            // Same location-marker appearance as in initMap, but with location
                            // type 5 instead of 1.
                            myLocationStyle.myLocationType(5)
                            aMap!!.myLocationStyle = myLocationStyle

                            val cp = aMap!!.cameraPosition.target //手机屏幕中心经纬度
                            // The screen centre at this moment is handed to the presenter.
                            presenter.setPosition(cp)
                            Timber.e("当前手机屏幕中心经纬度：" + cp.longitude)
                            Timber.e("当前手机屏幕中心经纬度：" + cp.latitude)
                            //移动到该位置并设置当前可视区域
                            val cu = CameraUpdateFactory.newCameraPosition(
                                CameraPosition(cp, 12f, 0f, 0f)
                            )
                            // Recentres on the same point at zoom 12 with no tilt or bearing;
                            // changeCamera also ends showDot's wait.
                            changeCamera(cu)
                        }

                        else -> {Timber.e("移动监听-----非第一次移动")}
                    }
                }

                override fun onCameraChange(cameraPosition: CameraPosition) {
                }
            })

            //地图空白处点击事件监听，当底部窗口以及显示时，点击地图其他地方隐藏底部窗口
            aMap!!.setOnMapClickListener(object : AMap.OnMapClickListener {
                // Any tap on empty map area hides the detail panel.
                override fun onMapClick(lng: LatLng) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_fbcm_bottom).visibility = View.GONE
                }
            })
        }
    }

    /**
     * Sets "successdMove" right after the 600 ms animation starts, not when it ends, so showDot
     * may draw while the camera is still moving; onClick also calls this after the flag is already
     * set.
     */
    private fun changeCamera(update: CameraUpdate) {
        aMap!!.animateCamera(update, 600, null)
        removeFlag = "successdMove"
    }

    private var mClusterOverlay:ClusterOverlay? = null
    /**
     * Holds the polling timer from the latest showDot call, so the next call or onDestroy can
     * cancel it.
     */
    private var dotTimer: Timer? = null
    /**
     * Removes each given marker from the map; an empty list does nothing.
     */
    override fun removeMarker(markerList: List<Marker>) {
        for (marker in markerList) {
            marker.remove()
        }
    }

    /**
     * An empty list shows a toast and removes any existing overlay from the map.
     */
    override fun showDot(items: List<ClusterItem>) {
        // Drops any earlier poll that is still waiting, so only the newest list is drawn.
        dotTimer?.cancel()
        if(items.size == 0){
            StringUtils.show("当前无企业")
            mClusterOverlay?.onDestroy()
            mClusterOverlay = null
        }else {
            //绘制新的marker到地图
            val timer = Timer()
            dotTimer = timer
            // First runs after 10 ms, then every 400 ms, until removeFlag is "successdMove".
            // Example: if changeCamera runs at 1000 ms, the polls at 10, 410 and 810 do nothing
            // and the one at 1210 draws.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    when (removeFlag) {
                        "successdMove" -> {
                            // The timer stops itself on success, so each list is turned into an
                            // overlay at most once.
                            timer.cancel()
                            if (mClusterOverlay != null) {
                                mClusterOverlay!!.onDestroy()
                            }
                            // The previous overlay is destroyed first, so old clusters do not stay
                            // next to the new ones; the new one gets the map, the items and the
                            // value 200.
                            mClusterOverlay = ClusterOverlay(
                                this@CompanyMapFm.context,
                                aMap,
                                items,
                                200
                            )
                            if (mClusterOverlay != null) {
                                // Hooks this fragment in, so the overlay asks getDrawAble for
                                // backgrounds and reports taps to onClick.
                                mClusterOverlay!!.setClusterRenderer(this@CompanyMapFm)
                                mClusterOverlay!!.setOnClusterClickListener(this@CompanyMapFm)
                            }
                        }
                    }
                }
            }, 10, 400)
        }
    }

    override fun noDataTip() {
        StringUtils.show("当前无企业")
    }

    override fun loadingDialog(show: Boolean) {
        if (show) showLoad() else cancelLoad()
    }

    /**
     * Written by getDrawAble on each call under keys 2, 3 and 4, and never read in this fragment.
     */
    private val mBackDrawAbles: MutableMap<Int, Drawable> =
        HashMap()

    /**
     * Builds a new solid circle on every call; all sizes share one radius and differ only in
     * colour, with alpha 159 for 1 to 9 items, 199 for 10 to 99, and 235 for the rest, including 0
     * or negative counts.
     */
    override fun getDrawAble(clusterNum: Int): Drawable? {
        //设置聚合点背景
        var drawable: BitmapDrawable? =null
        // A single company and clusters of 2 to 9 get identical circles.
        if (clusterNum == 1) {
            val radius =
                dp2px(this@CompanyMapFm.context!!)
            drawable = BitmapDrawable(
                null,
                drawCircle(
                    radius,
                    Color.argb(159, 210, 154, 6)
                )
            )
            mBackDrawAbles.put(2, drawable)
        } else if (clusterNum in 2..9) {
            val radius =
                dp2px(this@CompanyMapFm.context!!)
            drawable = BitmapDrawable(
                null,
                drawCircle(
                    radius,
                    Color.argb(159, 210, 154, 6)
                )
            )
            mBackDrawAbles.put(2, drawable)
        } else if (clusterNum in 10..99) {
            val radius =
                dp2px(this@CompanyMapFm.context!!)
            drawable = BitmapDrawable(
                null,
                drawCircle(
                    radius,
                    Color.argb(199, 217, 114, 0)
                )
            )
            mBackDrawAbles.put(3, drawable)
        } else {
            val radius =
                dp2px(this@CompanyMapFm.context!!)
            drawable = BitmapDrawable(
                null,
                drawCircle(
                    radius,
                    Color.argb(235, 215, 66, 2)
                )
            )
            mBackDrawAbles.put(4, drawable)
        }
        return drawable!!
    }

    /**
     * Converts a fixed 50 dp to pixels, adding 0.5 before truncating to round. Example: density
     * 2.0 gives 100.5, which becomes 100 px, so drawCircle makes a 200 x 200 bitmap.
     */
    private fun dp2px(context: Context): Int {
        val scale: Float = context.resources.getDisplayMetrics().density
        return (50 * scale + 0.5f).toInt()
    }


    /**
     * 绘制指定半径和颜色的实心圆
     * @param radius 半径（像素）
     * *
     * @param color 填充颜色
     * *
     * @return 绘制后的图片
     */
    private fun drawCircle(radius: Int, color: Int): Bitmap {
        // Width and height both equal the diameter, so the circle fills the bitmap from edge to
        // edge.
        val bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val rect = RectF(0f, 0f, (radius * 2).toFloat(), (radius * 2).toFloat())
        paint.setColor(color)
        // A full 360-degree sweep with useCenter true paints a filled disc on a transparent
        // ARGB_8888 background.
        canvas.drawArc(rect, 0F, 360F, true, paint);
        return bitmap
    }

    /**
     * Called by the overlay when a marker is tapped. It zooms to fit every item in the cluster,
     * and for a single company it then zooms in close and opens the detail panel.
     */
    override fun onClick(marker: Marker?, clusterItems: MutableList<ClusterItem>?) { //点击marker后的地图移动
        val builder = LatLngBounds.Builder()
        for (clusterItem in clusterItems!!) {
            builder.include(clusterItem.getPosition())
        }

        val bounds: LatLngBounds = builder.build()
        // The 100 px padding keeps the markers off the screen edges; with one item the bounds
        // collapse to a single point.
        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))

        Timber.e("点击的marker==坐标："+marker!!.position)
        Timber.e("点击的marker==多少："+clusterItems.size)
        // A single-item cluster replaces the bounds animation with a zoom-18 view of that company;
        // larger clusters only zoom to their bounds.
        if (clusterItems.size == 1) { //点击后设置底部数据及地图移动
            // The item's payload goes through Gson and then fastjson to get a CompanyBean;
            // latitude and longitude must be non-null and convertible to Double, or the next lines
            // throw.
            val bean = JSON.parseObject(Gson().toJson(clusterItems!![0].getObject()),
                CompanyBean::class.java)
            // The tap time is passed to the presenter just before the camera animation starts.
            this.presenter.setFirstClickTime(DateUtils.getStamp2().toDouble())

            // 位置移动到当前点击的企业的固定视角（集中标记）
            val cp = LatLng(bean.latitude!!.toDouble(),bean.longitude!!.toDouble())
            val cu =CameraUpdateFactory.newCameraPosition(CameraPosition(cp, 18f, 0f, 0f))
            changeCamera(cu)

            //设置信息
            val txtFbcmRiverOutletName = requireView().findViewById<TextView>(R.id.tv_fbcm_river_outlet_name)
            txtFbcmRiverOutletName.setText(bean.name)
            val txtFbcmRiverOutletCode = requireView().findViewById<TextView>(R.id.tv_fbcm_river_outlet_code)
            txtFbcmRiverOutletCode.setText(bean.uniformCreditCode)
            val txtFbcmriverName = requireView().findViewById<TextView>(R.id.tv_fbcm_river_name)
            txtFbcmriverName.setText(bean.corporateRepresentative)

            presenter.setOutlet(bean)

            requireView().findViewById<RelativeLayout>(R.id.rl_fbcm_bottom).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the detail panel unless the presenter's time difference is between 650 and 900
     * inclusive. Example: 700 keeps it open, while 400 or 1200 hides it.
     */
    override fun setCameraChangeFinishListsen() {
        val setClickTime = DateUtils.getStamp2()
        val time = this.presenter.getBeforeClickTime(setClickTime.toDouble())
        Timber.e("结束移动时间----时间差:${time}")
        if(time < 650 || time > 900){ //判断是否再原处
            requireView().findViewById<RelativeLayout>(R.id.rl_fbcm_bottom).visibility = View.GONE
        }
    }

}
