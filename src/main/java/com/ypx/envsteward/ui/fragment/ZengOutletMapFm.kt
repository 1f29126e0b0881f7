/*
 * Shows outlet points on an AMap map as clusters, lets the user filter them through a search
 * screen, and opens an edit or view screen for one selected outlet. Query results come back from
 * the presenter through showDot, which builds a ClusterOverlay that calls back into this fragment
 * for cluster icons, cluster clicks and camera-stop events. The string removeFlag is shared state:
 * it goes from "noMove" to "firstMove" in initMap, then "manyMove", then "successdMove" once the
 * camera has been recentred. showDot waits for "successdMove" before drawing clusters. The outlet
 * selected by a single-item click is held by the presenter and read back by the two click
 * handlers.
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
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.ypx.envsteward.mvp.contract.ZengOutletMapFmC
import com.ypx.envsteward.mvp.present.ZengOutletMapFmP
import com.ypx.envsteward.ui.activity.SearchBackAct
import com.ypx.envsteward.ui.activity.ZengOutletEditAct
import com.ypx.envsteward.util.DateUtils
import com.ypx.envsteward.util.app.StringUtils
import com.ypx.envsteward.util.map.ClusterClickListener
import com.ypx.envsteward.util.map.ClusterItem
import com.ypx.envsteward.util.map.ClusterOverlay
import com.ypx.envsteward.util.map.ClusterRender

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import timber.log.Timber

/**
 * 入河排污口纬度录入
 * */
class ZengOutletMapFm : BaseMvpFragment<ZengOutletMapFmC.IPresenter>()
    ,ZengOutletMapFmC.IView,ClusterRender, ClusterClickListener {

    /**
     * Root view inflated once and reused, so the map and its markers survive the fragment view
     * being recreated.
     */
    private var mapLayout: View? = null
    /**
     * Taken from mapView on the first initMap call; while it is non-null, initMap skips all setup.
     */
    private var aMap: AMap? = null
    private var mapView: MapView? = null
    //地图移动状态
    private var removeFlag:String = "noMove"

    //聚合点背景图缓存
    private val mBackDrawAbles: MutableMap<Int, Drawable> = HashMap()
    private var mClusterOverlay: ClusterOverlay? = null//点聚合管理类
    /**
     * The polling timer from the latest showDot call, kept so a new result or onDestroy can cancel
     * it.
     */
    private var dotTimer: Timer? = null

    companion object {
        /**
         * The title is stored under "TITLE" and read back with arguments!! in initView, so the
         * fragment must be created through here or given that key some other way.
         */
        fun getInstance(title_name: String): ZengOutletMapFm {
            val fm = ZengOutletMapFm()
            val bundle = Bundle()
            bundle.putString("TITLE", title_name)
            fm.arguments = bundle
            return fm
        }
    }

    override fun registerPresenter(): Class<ZengOutletMapFmP> {
        return ZengOutletMapFmP::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_bottom_river_zeng_map
    }

    /**
     * On later calls the cached layout is detached from its old parent before being returned,
     * because a view can have only one parent. mapView.onCreate runs only on the first inflation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.e("11111========onCreateView")
        //防止重复加载值引起重复刷新
        if (null == mapLayout) {
            mapLayout = inflater.inflate(R.layout.fm_bottom_river_zeng_map, null)
            mapView = mapLayout!!.findViewById(R.id.gd_frzm_mapview)
            mapView!!.onCreate(savedInstanceState)
        } else {
            val parent = mapLayout!!.parent as ViewGroup?
            parent?.removeView(mapLayout)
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
        // The timer is cancelled before the map is destroyed, so a pending poll cannot build an
        // overlay on a destroyed map.
        dotTimer?.cancel()
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.setTitleBar(activity, requireView().findViewById(R.id.rl_frzm_toolbar_search))
    }

    override fun initData() {
        super.initData()
        // The first query passes six empty filters, the same values onActivityResult uses when the
        // search screen returns no extras.
        presenter.getLatLngData("","","","","","")
    }

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rl_vtns_toolbar_back).visibility = View.GONE
        // This title is replaced by the fixed string set a few lines below, after initMap.
        requireView().findViewById<TextView>(R.id.tv_vtns_toolbar_title).text = arguments!!.getString("TITLE")
        requireView().findViewById<RelativeLayout>(R.id.rl_vtns_search).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                //筛选
                val intent = Intent(activity, SearchBackAct::class.java)
                // Request code 9 is the one onActivityResult matches to read the filter extras.
                startActivityForResult(intent, 9)
            }
        })

        initMap()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        requireView().findViewById<TextView>(R.id.tv_vtns_toolbar_title).text = "排污口调查"
        requireView().findViewById<RelativeLayout>(R.id.rl_frzm_edit).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The selection comes only from a single-item cluster click. Until one happens
                // this shows a prompt instead of opening the editor.
                if(presenter.getOutlet() == null){
                    StringUtils.show("请选择要编辑的入河口")
                }else{
                    var bean = presenter.getOutlet()
                    if(bean!!.name == null){
                        // Opens the editor in edit mode with the outlet id and its status, or an
                        // empty string when status is null. The title gets the outlet name
                        // appended only when a name exists.
                        ZengOutletEditAct.startActivity(this@ZengOutletMapFm,bean!!.outletOfRiverId!!.toString(),"编辑",bean!!.status?:"","编辑：")
                    }else{
                        ZengOutletEditAct.startActivity(this@ZengOutletMapFm,bean!!.outletOfRiverId!!.toString(),"编辑",bean!!.status?:"","编辑："+bean!!.name!!)
                    }
                }
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.rl_fbrzm_bottom).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The card is only made visible after a single-item click has stored an outlet, so
                // a selection normally exists here. It opens the same screen in view mode with no
                // status.
                var bean = presenter.getOutlet()
                if(bean!!.name == null){
                    ZengOutletEditAct.startActivity(this@ZengOutletMapFm,bean!!.outletOfRiverId!!.toString(),"查看","","")
                }else{
                    ZengOutletEditAct.startActivity(this@ZengOutletMapFm,bean!!.outletOfRiverId!!.toString(),"查看","",bean!!.name!!)
                }
            }
        })
    }

    /**
     * Runs its body only once, when aMap is still null. It sets fixed gestures and controls, turns
     * on the location layer, and arms the one-time recentring that showDot waits for.
     */
    private fun initMap() {
        if (aMap == null) {
            aMap = mapView!!.map
            val mUiSettings = aMap!!.uiSettings //实例化UiSettings类对象
            //4.1 关闭指南针
            //4.2 显示比例尺
            mUiSettings.isCompassEnabled = false
            mUiSettings.isScaleControlsEnabled = true
            //4.3 打开定位按钮
            mUiSettings.isMyLocationButtonEnabled = true
            //4.8 设置不能地图倾斜旋转
            mUiSettings.isTiltGesturesEnabled = false
            mUiSettings.isRotateGesturesEnabled = false
            //设置放大缩小按钮显示位置
            mUiSettings.setZoomPosition(1)

            aMap!!.setMyLocationEnabled(true)
            //1.1 创建MyLocationStyle位置更新
            var myLocationStyle = MyLocationStyle()
            //1.2 设置位置更新图标自定义显示
            myLocationStyle.radiusFillColor(        //设置圆形的填充颜色
                Color.argb(50, 0, 255, 255))
                .strokeColor(                //设置圆形的边框颜色
                    Color.rgb(0, 100, 255))             //自定义定位圆圈样式
                .strokeWidth(2f)                        //设置圆形的边框粗细
                .myLocationIcon(
                    BitmapDescriptorFactory
                        .fromResource(R.drawable.gps_point))
            // LOCATE mode moves the camera to the device position once. That camera move triggers
            // the camera-finish handler below.
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
            aMap!!.myLocationStyle = myLocationStyle
            // Arms the one-time recentring: only the first onCameraChangeFinish after this sees
            // "firstMove".
            removeFlag = "firstMove"
            var cameraPostition = aMap!!.getCameraPosition()
            var latLng = cameraPostition.target
            Timber.e("位置监听1："+latLng.longitude)
            Timber.e("位置监听2："+latLng.latitude)
            aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(position: CameraPosition) {
                }
                override fun onCameraChangeFinish(postion: CameraPosition) {
                    Timber.e("到底是哪个方法在执行---111")
                    // Flipping to "manyMove" first stops later camera stops from repeating this
                    // block, including the one caused by changeCamera itself.
                    if (removeFlag == "firstMove") {
                        Timber.e("移动监听-----第一次移动")
                        removeFlag = "manyMove"
                        var myLocationStyle = MyLocationStyle()
                        myLocationStyle.radiusFillColor(        //设置圆形的填充颜色
                            Color.argb(50, 0, 255, 255))
                            .strokeColor(                //设置圆形的边框颜色
                                Color.rgb(0, 100, 255))             //自定义定位圆圈样式
                            .strokeWidth(2f)                        //设置圆形的边框粗细
                            .myLocationIcon(
                                BitmapDescriptorFactory
                                    .fromResource(R.drawable.gps_point))
                        // Swaps to a second location style, with type 5 in place of LOCATE, then
                        // zooms to level 12 around the current screen centre.
                        myLocationStyle.myLocationType(5)
                        aMap!!.myLocationStyle = myLocationStyle
                        var cameraPostition = aMap!!.getCameraPosition()
                        var latLng = cameraPostition.target
                        Timber.e("当前手机屏幕中心经纬度："+latLng.longitude)
                        Timber.e("当前手机屏幕中心经纬度："+latLng.latitude)
                        var mCameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng,12.toFloat(),0.0f,0.0f))
                        changeCamera(mCameraUpdate)
                    }
                }

            })

            //具体事件
            aMap!!.setOnMapClickListener(object : AMap.OnMapClickListener {
                override fun onMapClick(latLng: LatLng?) {
                    // Tapping empty map hides the outlet card and the edit button, which are shown
                    // again only by a single-item cluster click.
                    requireView().findViewById<RelativeLayout>(R.id.rl_fbrzm_bottom).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_frzm_edit).visibility = View.GONE
                }
            })

        }
    }
    //移动到中心地点
    private fun changeCamera( update: CameraUpdate) {
        // Animates over 600 ms. The flag is set as soon as the animation starts, not when it ends,
        // so showDot may build the overlay while the camera is still moving.
        aMap!!.animateCamera(update, 600, null)
        removeFlag = "successdMove"
    }

    override fun noDataTip(){
        StringUtils.show("当前无排污口")
    }

    override fun showDot(items:List<ClusterItem>){
        // Drops any poll still waiting from an earlier result, so only the newest item list can
        // build the overlay.
        dotTimer?.cancel()
        if(items.size==0){
            StringUtils.show("当前无排污口")
            // An empty result removes the current clusters and shows the same message as
            // noDataTip.
            mClusterOverlay?.onDestroy()
        }else{
            // Polls every 400 ms after a 10 ms delay until the first recentring has started, and
            // only then cancels itself and builds the overlay. If that never happens, the timer
            // runs until the next result or the fragment's destroy cancels it. run() executes on
            // the Timer's own thread, not the main thread.
            var timer = Timer()
            dotTimer = timer
            timer.schedule(object:TimerTask(){
                override fun run() {
                        if (removeFlag == "successdMove") {
                            timer .cancel()
                            mClusterOverlay?.onDestroy()
                            // The old overlay is destroyed before a new one is built from this
                            // result. The fragment is registered as renderer, click listener and
                            // camera-finish listener, which is how getDrawAble, onClick and
                            // setCameraChangeFinishListsen receive calls.
                            mClusterOverlay = ClusterOverlay(context, aMap, items,200)
                            mClusterOverlay?.setClusterRenderer(this@ZengOutletMapFm)//设置聚合点的显示样式
                            mClusterOverlay?.setOnClusterClickListener(this@ZengOutletMapFm)//设置聚合点点击监听
                            mClusterOverlay?.setCameraChangeFinishListsen(this@ZengOutletMapFm)
                        }
                }
            },10,400)
        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            9 ->{
                if(resultCode == Activity.RESULT_OK){
                    // A RESULT_OK result with null data throws here. Each missing extra becomes an
                    // empty string before the query is re-run with the six filters.
                    val name = data!!.getStringExtra("INPUT_SEARCH_CONDITION_name")?:""
                    val towns = data.getStringExtra("INPUT_SEARCH_CONDITION_towns")?:""
                    val type = data.getStringExtra("INPUT_SEARCH_CONDITION_type")?:""
                    val correctInfoes = data.getStringExtra("INPUT_SEARCH_CONDITION_correctInfoes")?:""
                    val rivers = data.getStringExtra("INPUT_SEARCH_CONDITION_rivers")?:""
                    val steats = data.getStringExtra("INPUT_SEARCH_CONDITION_status")?:""
                    presenter.getLatLngData(name,towns,type,correctInfoes,rivers,steats)
                }
            }
        }
    }

    override fun loadingDialog(flag:Boolean) {
        if(flag){
            showLoad()
        }else{
            cancelLoad()
        }
    }

    /**
     * Returns a new filled circle sized 50dp, coloured by count: 1..9 lightest, 10..99 mid, and
     * anything else, including 0 and 100+, darkest. For example, a count of 42 gives the alpha 199
     * orange.
     */
    override fun getDrawAble(clusterNum: Int): Drawable? {
        val radius = dp2px(context!!)
        val drawable: Drawable
        drawable = if (clusterNum in 1..9) {
            BitmapDrawable(null, drawCircle(radius, Color.argb(159, 210, 154, 6)))
        } else if (clusterNum in 10..99) {
            BitmapDrawable(null, drawCircle(radius, Color.argb(199, 217, 114, 0)))
        } else {
            BitmapDrawable(null, drawCircle(radius, Color.argb(235, 215, 66, 2)))
        }
        // Counts 1 through 9 share key 2, 10..99 use key 3, and everything else key 4. Each call
        // overwrites that key with the newest drawable.
        when (clusterNum) {
            1 -> {
                mBackDrawAbles.put(2, drawable)
            }
            in 2..9 -> {
                mBackDrawAbles.put(2, drawable)
            }
            in 10..99 -> {
                mBackDrawAbles.put(3, drawable)
            }
            else -> {
                mBackDrawAbles.put(4, drawable)
            }
        }
        return drawable
    }


    override fun onClick(marker: Marker?, clusterItems: MutableList<ClusterItem>) {
        // The camera zooms to fit every item in the cluster with 100 px padding. For a one-item
        // cluster this is then overridden by the zoom-18 recentre below.
        val builder = LatLngBounds.Builder()
        for (item in clusterItems) {
            builder.include(item.getPosition())
        }
        val latLngBounds = builder.build()
        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100))
        // A null marker throws here, after the camera has already started moving.
        Timber.e("点击的marker==坐标："+marker!!.position)
        Timber.e("点击的marker==多少："+clusterItems.size)

        if(clusterItems.size == 1){
            // Round-trips the item's object through Gson JSON and back with fastjson to turn it
            // into a LatLngMapBean, whatever class it was stored as.
            var bean = JSON.parseObject(Gson().toJson(clusterItems[0].getObject()), LatLngMapBean::class.java)

            var s = DateUtils.getStamp2()
            // Records the click moment so setCameraChangeFinishListsen can tell camera stops
            // caused by this click from ones caused by the user.
            presenter.setFirstClickTime(s.toString().toDouble())
           //   以点击点为中心并缩放地图
            var pintPosition = LatLng(bean!!.latitudeGao!!.toDouble(),bean!!.longitudeGao!!.toDouble())
            var mCameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(pintPosition,18.toFloat(),0.0f,0.0f))

            changeCamera(mCameraUpdate)

            requireView().findViewById<TextView>(R.id.tv_fbrzm_outlet_name).text =bean!!.name
            requireView().findViewById<TextView>(R.id.tv_fbrzm_outlet_code).text = bean.code
            requireView().findViewById<TextView>(R.id.tv_fbrzm_outlet_newname).text =bean!!.newName
            requireView().findViewById<TextView>(R.id.tv_fbrzm_outlet_newcode).text = bean.newCode
            requireView().findViewById<TextView>(R.id.tv_fbrzm_outlet_status).text = bean.status
            // Stores the outlet for the edit and card click handlers before showing the card and
            // the edit button.
            presenter.setOutlet(bean)
            requireView().findViewById<RelativeLayout>(R.id.rl_fbrzm_bottom).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_frzm_edit).visibility = View.VISIBLE
        }

    }

    /**
     * The card stays visible only when the interval the presenter returns for this stop is 650 to
     * 900 inclusive, the window expected after a click's 600 ms animation. For example, 700 keeps
     * it, while 300 or 1500 hides it.
     */
    override fun setCameraChangeFinishListsen() {
        var seas = DateUtils.getStamp2()
        var interva: Double = presenter.getBeforeClickTime(seas.toString().toDouble())
        Timber.e("结束移动时间----时间差:"+interva)
        if(interva < 650 || interva > 900){
            requireView().findViewById<RelativeLayout>(R.id.rl_fbrzm_bottom).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_frzm_edit).visibility = View.GONE
        }
    }


    /**
     * 将 50dp 换算为 px
     * */
    private fun dp2px(context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Converts 50dp to pixels, rounded to nearest by the +0.5. At density 3.0, 50×3+0.5 =
        // 150.5 gives 150 px, so drawCircle makes a 300×300 bitmap.
        return (50 * scale + 0.5f).toInt()
    }

    /**
     * 绘制一个指定颜色的实心圆形
     * */
    private fun drawCircle(radius: Int, color: Int): Bitmap {
        // The bitmap is a 2·radius square. A full 360° arc with useCenter true fills a disc
        // touching all four edges, and the corners stay transparent.
        val bitmap =
            Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val rectF = RectF(0f, 0f, (radius * 2).toFloat(), (radius * 2).toFloat())
        val paint = Paint()
        paint.color = color
        canvas.drawArc(rectF, 0f, 360f, true, paint)
        return bitmap
    }

}
