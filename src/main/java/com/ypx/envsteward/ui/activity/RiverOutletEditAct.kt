/*
 * Shows one river outlet record in a mode taken from the INTENT_TYPE extra ("编辑", "上传" or "查看"),
 * switching the form between editable and read-only, and hands loading, saving, option lists,
 * address lookups and review to the presenter. The presenter answers through the view callbacks
 * showData, showChoiceParams, setClosePicData, setRemotePicData and refreshAdapter. The five
 * input* address fields are written by the bottom address dialog, a one-shot AMap location
 * request, the MapChoiceAddress EventBus event and loaded detail data, and they are read on save.
 * Two picture grids, "close" and "remote", take picker results under request codes 5 and 6.
 * initView registers with EventBus and onDestroy unregisters.
 */
package com.ypx.envsteward.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.view.Display
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.EditPicAdapter
import com.ypx.envsteward.adapter.EditPicAdapter1
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.ChoiceParamsBean
import com.ypx.envsteward.data.bean.OutletDetailBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.data.bus.MapChoiceAddress
import com.ypx.envsteward.dialog.BottomDialog
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.listen.AddressProvider
import com.ypx.envsteward.listen.OnAddressSelectedListener
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.RiverOutletEditActC
import com.ypx.envsteward.mvp.present.RiverOutletEditActP
import com.ypx.envsteward.util.FileCompressUtil
import com.ypx.envsteward.util.FileSizeUtil
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.AppUtilKotlin
import com.ypx.envsteward.util.app.StringUtils
import java.io.File
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Acts as the presenter's IView, listens to the drained RadioGroup, and implements LocationSource
 * and AMapLocationListener so it can run its own one-shot AMap location request without a map
 * view.
 */
class RiverOutletEditAct:
        BaseMvpActivity<RiverOutletEditActC.IPresenter>(),
        RiverOutletEditActC.IView,
        RadioGroup.OnCheckedChangeListener,LocationSource, AMapLocationListener{



    /**
     * close图片展示列表RecyclerView绑定的Adapter
     * */
    private var editClosePicAdapter: EditPicAdapter?=null

    /**
     * remote图片展示列表RecyclerView绑定的Adapter
     * */
    private var editRemotePicAdapter: EditPicAdapter1?=null


    /**
     * OUTLET_ID and INTENT_TYPE are extra key names, and "TITLE" is passed as a literal key. The
     * caller builds the intent from fragment.activity and launches through the fragment, so the
     * result is delivered to that fragment with request code 3.
     */
    companion object{
        var OUTLET_ID = "OUTLET_ID"
        var INTENT_TYPE = "INTENT_TYPE"
        fun startActivity(fragment: Fragment, outletId: String, intentType: String,title_name:String) {
            val intent = Intent(fragment.activity, RiverOutletEditAct::class.java)
                intent.putExtra(OUTLET_ID, outletId)
                intent.putExtra(INTENT_TYPE, intentType)
                intent.putExtra("TITLE", title_name)
                // Both back paths (the toolbar back button and onKeyDown) set RESULT_OK on this
                // activity's own intent, with ADD_OUTLET_OF_RIVER_REFRESH_FLAG added, so the
                // launching fragment reads the flag under request code 3.
                fragment.startActivityForResult(intent, 3)
        }
    }

    /**
     * View callback that writes the given text into the shared toolbar title view.
     */
    override fun setTitleName(titleName:String) {
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = titleName
    }

    /**
     * Hands the RiverOutletEditActP class to BaseMvpActivity as this screen's presenter type.
     */
    override fun registerPresenter() = RiverOutletEditActP::class.java


    override fun getLayoutId(): Int {
        return R.layout.act_river_outlet_edit
    }

    /**
     * 初始化沉浸式
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        // titleBar pads the toolbar include so it sits below the status bar, and
        // statusBarDarkFont(false) keeps the status bar icons light over it.
        ImmersionBar.with(this)
                .titleBar(R.id.include_view_toolbar_back)
                .statusBarDarkFont(false)
                .init()
        //获取从上一个fragment传过来的数据
        presenter.setIntentData(intent)
    }

    /**
     * 地图获取定位信息
     * */
    private var mLocationClient: AMapLocationClient?=null
    /**
     * Besides being the LocationSource listener, a non-null value marks a location request as in
     * progress. onLocationChanged ignores results while it is null, and each branch there clears
     * it after handling one result.
     */
    private var mListener: LocationSource.OnLocationChangedListener?=null

    /**
     * 定位参数
     */
    private var mLocationOption: AMapLocationClientOption?=null

    /**
     * Address picker built in initView. Its provider and selection listener are set there before
     * any click can call show().
     */
    private var mDialog: BottomDialog? = null

    /**
     * Address parts shared by the dialog, the location callback, address() and showData, and read
     * by the save click. An empty string means the part is unset. Save refuses to continue while
     * inputProvince, inputCity or inputStreetNum is empty.
     */
    private var inputProvince:String=""
    private var inputCity:String=""
    private var inputDistrict:String=""
    private var inputStreet:String=""
    private var inputStreetNum:String=""


    override fun initView() {

        // Registration lets address() receive MapChoiceAddress events. onDestroy unregisters after
        // super.onDestroy.
        EventBus.getDefault().register(this)

        // The listener is attached before showData runs, so the isChecked writes in showData also
        // go through onCheckedChanged and show or hide the drain type row.
        findViewById<RadioGroup>(R.id.rgbtn_aroe_isdrained).setOnCheckedChangeListener(this)

        mDialog = BottomDialog(this)
        val wm: WindowManager = this.windowManager
        val defaultDisplay: Display = wm.defaultDisplay
        val size = Point()
        // Display.getSize fills size with the display's width and height in pixels. The pair goes
        // to presenter.setWH.
        defaultDisplay.getSize(size)
        val width: Int = size.x
        val height: Int = size.y
        presenter.setWH(width, height)

        // The !! calls require a logged-in session with a user. Without one, initView throws here
        // before any view is set up.
        val userData = SessionManager.default!!.user!!
        /**
         * 审核按钮只在userSource为"1"且为查看时显示
         * */
        if (userData.userSource == "1" && intent.getStringExtra(INTENT_TYPE)=="查看"){
            findViewById<LinearLayout>(R.id.ll_aroe_check).visibility=View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.ll_aroe_check).visibility=View.GONE
        }
        // The close grid adapter starts on presenter.closeData. Later changes arrive either as
        // whole replacement lists through setNewInstance (showData, setClosePicData) or as changes
        // followed by notifyDataSetChanged in this class or in refreshAdapter.
        editClosePicAdapter = EditPicAdapter(R.layout.itm_act_pic_120,presenter.closeData)
        val gridLayoutManager2= GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_aroe_close_pic_list).layoutManager = gridLayoutManager2
        // With the animator removed, notifyDataSetChanged and remove redraw the grid without
        // change animations.
        findViewById<RecyclerView>(R.id.rv_aroe_close_pic_list)!!.itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_aroe_close_pic_list).adapter = editClosePicAdapter
        // The three clickable children of each cell are the add tile, the picture itself and its
        // delete button. Only these ids reach onItemChildClick.
        editClosePicAdapter!!.addChildClickViewIds(R.id.rl_iap_pic_add, R.id.img_iap_pic, R.id.rl_iap_del)
        editClosePicAdapter!!.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int,
            ) {
                // The cast runs before the id check, so every item in the list, including the one
                // behind the add tile, has to be a PicFilesBean or the click throws
                // ClassCastException.
                val picFilesBean=adapter.data[position] as PicFilesBean
                when(view.id){
                    ///增加
                    R.id.rl_iap_pic_add->{
                        // Request code 5 selects the "close" branch in onActivityResult, which
                        // turns the picked images into PicFilesBean items for this grid.
                        FileUtil.riverChooser(this@RiverOutletEditAct,5)
                    }
                    ///浏览
                    R.id.img_iap_pic->{
                        // getChildAt(0) is the first attached child, so this is the adapter
                        // position of the top-left visible cell. For example, if the grid is
                        // scrolled down one row of three, it is 3. That position, the item count
                        // and the RecyclerView go to presenter.putMap, whose resulting map is
                        // passed to the slide viewer.
                        val firstVisibleItemPosition=findViewById<RecyclerView>(R.id.rv_aroe_close_pic_list).getChildAdapterPosition(findViewById<RecyclerView>(R.id.rv_aroe_close_pic_list).getChildAt(0))
                        val size=findViewById<RecyclerView>(R.id.rv_aroe_close_pic_list).adapter!!.itemCount
                        presenter.putMap(firstVisibleItemPosition,size, findViewById<RecyclerView>(R.id.rv_aroe_close_pic_list))
                        val intent = Intent(this@RiverOutletEditAct, ShowPicSlideAct::class.java)
                        // The viewer gets the "close" URL list as a JSON string, the tapped
                        // position as the start index, and the tag "RiverOutletEditAct_1", which
                        // tells this grid apart from the remote grid's "RiverOutletEditAct_2".
                        intent.putExtra(ShowPicSlideAct.URL, Gson().toJson(presenter.getUrl("close")))
                        intent.putExtra(ShowPicSlideAct.INDEX,position)
                        intent.putExtra(ShowPicSlideAct.MAP,presenter.map as Serializable)
                        intent.putExtra(ShowPicSlideAct.HOST,"https://pics.example")
                        intent.putExtra(ShowPicSlideAct.WHEREFROM,"RiverOutletEditAct_1")
                        startActivity(intent)
                        // Passing 0 for both animations turns off the default window transition
                        // when the viewer opens.
                        overridePendingTransition(0, 0)
                    }
                    ///删除
                    R.id.rl_iap_del->{
                        // picFilesBean was read before the row is removed, so the presenter gets
                        // the deleted item's grid key, typeFlag, id and name. The adapter then
                        // drops that position from its own list.
                        presenter.clickDelete("close",picFilesBean.typeFlag,picFilesBean.id,picFilesBean.name)
                        editClosePicAdapter!!.remove(position)
                    }
                }
            }

        })

        // Mirrors the close grid for the remote pictures, using EditPicAdapter1,
        // presenter.remoteData, request code 6, the "remote" key and the viewer tag
        // "RiverOutletEditAct_2".
        editRemotePicAdapter = EditPicAdapter1(R.layout.itm_act_pic_120,presenter.remoteData)
        val gridLayoutManager3= GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_aroe_remote_pic_list).layoutManager = gridLayoutManager3
        findViewById<RecyclerView>(R.id.rv_aroe_remote_pic_list)!!.itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_aroe_remote_pic_list).adapter = editRemotePicAdapter
        editRemotePicAdapter!!.addChildClickViewIds(R.id.rl_iap_pic_add, R.id.img_iap_pic, R.id.rl_iap_del)
        editRemotePicAdapter!!.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int,
            ) {
                val picFilesBean=adapter.data[position] as PicFilesBean
                when(view.id){
                    ///增加
                    R.id.rl_iap_pic_add->{
                        // Request code 6 selects the "remote" branch in onActivityResult.
                        FileUtil.riverChooser(this@RiverOutletEditAct,6)
                    }
                    ///浏览
                    R.id.img_iap_pic->{
                        val firstVisibleItemPosition=findViewById<RecyclerView>(R.id.rv_aroe_remote_pic_list).getChildAdapterPosition(findViewById<RecyclerView>(R.id.rv_aroe_remote_pic_list).getChildAt(0))
                        val size=findViewById<RecyclerView>(R.id.rv_aroe_remote_pic_list).adapter!!.itemCount
                        presenter.putMap(firstVisibleItemPosition,size, findViewById<RecyclerView>(R.id.rv_aroe_remote_pic_list))
                        val intent = Intent(this@RiverOutletEditAct, ShowPicSlideAct::class.java)
                        intent.putExtra(ShowPicSlideAct.URL, Gson().toJson(presenter.getUrl("remote")))
                        intent.putExtra(ShowPicSlideAct.INDEX,position)
                        intent.putExtra(ShowPicSlideAct.MAP,presenter.map as Serializable)
                        intent.putExtra(ShowPicSlideAct.HOST,"https://pics.example")
                        intent.putExtra(ShowPicSlideAct.WHEREFROM,"RiverOutletEditAct_2")
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                    }
                    ///删除
                    R.id.rl_iap_del->{
                        presenter.clickDelete("remote",picFilesBean.typeFlag,picFilesBean.id,picFilesBean.name)
                        editRemotePicAdapter!!.remove(position)
                    }
                }
            }

        })

        /**
         * 选择地址的对话框
         * 动态加载对话框中的数据
         * */
        mDialog!!.initDate(object :AddressProvider{
            // Each level first stores its receiver in the presenter and then asks
            // presenter.getLocation for the children of the given parent. Provinces start from the
            // root name "中国". The receiver stored last is presumably the one the presenter
            // answers, so the two calls stay in this order. The dialog height is 500dp converted
            // to pixels.
            override fun provideProvinces(addressReceiverProvince: AddressProvider.AddressReceiver<Province>) {
                presenter.setAddressReceiverProvince(addressReceiverProvince)
                presenter.getLocation(this@RiverOutletEditAct,"中国")
            }

            override fun provideCitiesWith(
                provinceId: String?,
                addressReceiverCity: AddressProvider.AddressReceiver<City>,
            ) {
                presenter.setAddressReceiverCity(addressReceiverCity)
                // The dialog has to pass a non-null parent id for the city, county and street
                // levels. The !! throws otherwise.
                presenter.getLocation(this@RiverOutletEditAct,provinceId!!)
            }

            override fun provideCountiesWith(
                cityId: String?,
                addressReceiverCounty: AddressProvider.AddressReceiver<County>,
            ) {
                presenter.setAddressReceiverCounty(addressReceiverCounty)
                presenter.getLocation(this@RiverOutletEditAct,cityId!!)
            }

            override fun provideStreetsWith(
                countyId: String?,
                addressReceiverStreet: AddressProvider.AddressReceiver<Street>,
            ) {
                presenter.setAddressReceiverStreet(addressReceiverStreet)
                presenter.getLocation(this@RiverOutletEditAct,countyId!!)
            }

        },AppUtilKotlin.dpToPx(this@RiverOutletEditAct,500f))
        /**
         * 选中地址后，对话框的行为
         * */
        mDialog!!.setOnAddressSelectedListener(object :OnAddressSelectedListener{
            // A null level becomes an empty string. For example, a selection with province "A",
            // city "B" and no county or street gives the location text "AB" and empty
            // inputDistrict and inputStreet.
            override fun onAddressSelected(
                province: Province?,
                city: City?,
                county: County?,
                street: Street?,
            ) {
                Timber.e(" \n一级=${Gson().toJson(province)}"+
                        "\n二级=${Gson().toJson(city)}"+
                        "\n三级=${Gson().toJson(county)}"+
                        "\n四级=${Gson().toJson(street)}")

                // These locals shadow the activity's fields of the same names, which is why the
                // assignments below are qualified with this@RiverOutletEditAct.
                var inputProvince=""
                if (province!=null){inputProvince =province.name}
                var inputCity=""
                if (city!=null){inputCity =city.name}
                var inputDistrict=""
                if (county!=null){inputDistrict =county.name}
                var inputStreet=""
                if (street!=null){inputStreet =street.name}
                mDialog!!.dismiss()

                // The presenter receives the four names before the activity fields are updated.
                // inputStreetNum is left untouched because the dialog has no house-number level.
                presenter.setAddressData(inputProvince,inputCity,inputDistrict,inputStreet)
                this@RiverOutletEditAct.inputProvince=inputProvince
                this@RiverOutletEditAct.inputCity=inputCity
                this@RiverOutletEditAct.inputDistrict=inputDistrict
                this@RiverOutletEditAct.inputStreet=inputStreet
                // The parts are joined with no separator. This text is for display only; save
                // reads the input* fields, not this view.
                findViewById<TextView>(R.id.tv_aroe_outlet_location).text = inputProvince+inputCity+inputDistrict+inputStreet
            }

            // Cancelling only closes the dialog. The input* fields and the location text keep
            // their previous values.
            override fun onCancel() {
                mDialog!!.dismiss()
            }

        })

        // A missing or unknown mode matches no branch. The form, the save button and the map
        // button then stay as the layout defines them, and no detail request is made.
        var aec_intent=intent.getStringExtra(INTENT_TYPE)
        when(aec_intent){
            "编辑" -> {
                // canEdit hides the map button, and the last line of this branch shows it again.
                // showData hides it once more for "编辑" after the detail data arrives.
                canEdit()
                findViewById<TextView>(R.id.tv_aec_edit_save).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_aec_edit_save).text="保存"
                presenter.getOutletDetailData()

                findViewById<Button>(R.id.tv_aroe_show_map).visibility=View.VISIBLE
            }
            "上传" ->{
                // "上传" loads no detail data. The add tiles are shown through
                // changeAddPicButton("显示") and clickEdit, and the grids are redrawn so those tiles
                // appear.
                canEdit()
                findViewById<TextView>(R.id.tv_aec_edit_save).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_aec_edit_save).text="保存"
                presenter.changeAddPicButton("显示",null,"")
                presenter.clickEdit()

                editClosePicAdapter!!.notifyDataSetChanged()
                editRemotePicAdapter!!.notifyDataSetChanged()

                // The map button stays hidden because no coordinates exist yet. The empty listener
                // passed next only has to be non-null, since onLocationChanged ignores results
                // while mListener is null.
                findViewById<Button>(R.id.tv_aroe_show_map).visibility=View.GONE
                //单次定位，结果在onLocationChanged中处理
                activate(LocationSource.OnLocationChangedListener { })
            }
            "查看" ->{
                // Read-only mode: the form is locked, the save button is hidden, and the detail
                // request fills the fields through showData.
                noCanEdit()
                findViewById<TextView>(R.id.tv_aec_edit_save).visibility=View.GONE

                presenter.getOutletDetailData()
                findViewById<Button>(R.id.tv_aroe_show_map).visibility=View.VISIBLE
            }
        }


        /**
         * 编辑和保存的点击事件
         * */
        findViewById<TextView>(R.id.tv_aec_edit_save).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The button's current label acts as the mode flag. "保存" validates and uploads,
                // "编辑" unlocks the form, and any other label does nothing, so the label strings
                // set elsewhere must match these branches exactly.
                var txtFlag=findViewById<TextView>(R.id.tv_aec_edit_save).text.toString().trim()
                when(txtFlag){
                    "保存" -> {
                        val outletName=findViewById<EditText>(R.id.edt_aroe_outlet_name).text.toString().trim()
                        val outletCode=findViewById<EditText>(R.id.edt_aroe_outlet_code).text.toString().trim()
                        val outletSize=findViewById<EditText>(R.id.edt_aroe_outlet_size).text.toString().trim()
                        // This is the label text of the checked radio button, or "" when neither
                        // is checked, which fails the check below.
                        val isDrained=getRgbtnResult(findViewById<RadioGroup>(R.id.rgbtn_aroe_isdrained))
                        val outletType=findViewById<TextView>(R.id.tv_aroe_outlettype).text.toString().trim()
                        val drainType=findViewById<TextView>(R.id.tv_aroe_draintype).text.toString().trim()
                        val riverName=findViewById<TextView>(R.id.tv_aroe_river_name).text.toString().trim()
                        val outletPosition=findViewById<TextView>(R.id.tv_aroe_outlet_position).text.toString().trim()
                        /**
                         * 经纬度
                         * */
                        val longitude=findViewById<TextView>(R.id.tv_aroe_longitude).text.toString().trim()
                        val latitude=findViewById<TextView>(R.id.tv_aroe_latitude).text.toString().trim()
                        inputStreetNum=findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).text.toString().trim()
                        // Required fields are name, code, size, a checked drained radio, outlet
                        // type, river, position, both coordinates, province, city and
                        // inputStreetNum. drainType, inputDistrict and inputStreet may be empty.
                        // inputStreetNum is read from edt_aroe_local_detail on save, so typed
                        // text is kept.
                        if (outletName==""||outletCode==""||
                                outletSize==""||isDrained.trim()==""||
                                outletType==""||riverName==""||
                                outletPosition==""||longitude==""||
                                latitude==""||inputProvince==""||
                                inputCity==""||inputStreetNum==""){
                            // Any one empty required field stops the save here. Nothing is sent,
                            // and the form stays editable.
                            StringUtils.show("请输入完整数据")
                        }else{
                            // On a valid form the screen goes back to read-only, the label flips
                            // to "编辑", the add tiles are hidden and the grids redrawn. The field
                            // values go to setNewEditData before upChangeData, which has to come
                            // after it.
                            noCanEdit()

                            findViewById<TextView>(R.id.tv_aec_edit_save).text="编辑"
                            presenter.changeAddPicButton("隐藏",null,"")
                            presenter.clickSave()

                            editClosePicAdapter!!.notifyDataSetChanged()
                            editRemotePicAdapter!!.notifyDataSetChanged()

                            // outletType is checked above but not passed here. The selected outlet
                            // type reaches the presenter as a code through setTypeCode in
                            // showChoiceParams.
                            presenter.setNewEditData(
                                outletName,
                                outletCode,
                                outletSize,
                                isDrained,
                                drainType,
                                riverName,
                                outletPosition,
                                longitude,
                                latitude,
                                inputProvince,
                                inputCity,
                                inputDistrict,
                                inputStreet,
                                inputStreetNum)

                            presenter.upChangeData()
                        }
                    }
                    "编辑" ->{
                        // Reopens editing with the same steps the "上传" mode uses at startup:
                        // unlock the form, relabel to "保存", show the add tiles, call clickEdit and
                        // redraw both grids.
                        canEdit()

                        findViewById<TextView>(R.id.tv_aec_edit_save).text="保存"
                        presenter.changeAddPicButton("显示",null,"")
                        presenter.clickEdit()

                        editClosePicAdapter!!.notifyDataSetChanged()
                        editRemotePicAdapter!!.notifyDataSetChanged()
                    }
                }

            }

        })

        findViewById<TextView>(R.id.tv_filledby_phone).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val phone=findViewById<TextView>(R.id.tv_filledby_phone).text.trim()
                // Nothing happens for an empty number or the "无记录" placeholder that showData
                // writes when no phone is stored. ACTION_DIAL only opens the dialer with the
                // number filled in and does not place the call.
                if (phone!=""&&phone!="无记录"){
                    //用intent启动拨打电话
                    val intent=Intent(Intent.ACTION_DIAL)
                    intent.data=Uri.parse("tel:$phone")
                    startActivity(intent)
                }
            }

        })

        /**
         * 返回
         * */
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The result is this activity's own launch intent with the presenter's refresh
                // flag added. onKeyDown does the same for the system back key.
                intent.putExtra("ADD_OUTLET_OF_RIVER_REFRESH_FLAG",presenter.getFlag())
                setResult(Activity.RESULT_OK,intent)
                Timber.e("点击了返回按钮")
                finish()
            }

        })

        /**
         * 通过审核
         * */
        findViewById<TextView>(R.id.tv_aroe_pass).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Approval passes true with an empty string as the second argument. The refuse
                // button below uses a separate listener class.
                presenter.check(true,"")
            }

        })
        /**
         * 拒绝通过
         * */
        findViewById<TextView>(R.id.tv_aroe_refuse).setOnClickListener(RiverOutletEditClickListener(this))

        /**
         * 地图展示
         * */
        findViewById<Button>(R.id.tv_aroe_show_map).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {

                // When the presenter holds coordinates, the map opens with them,
                // presenter.townName and the outlet name. Otherwise it uses the coordinates and
                // detail address typed in the form, with "正在编辑..." as the last argument.
                if (presenter.getLongitude()!=null&&presenter.getLatitude()!=null){
                    MapShowAct.startActivity(this@RiverOutletEditAct,
                        presenter.getLongitude()!!,
                        presenter.getLatitude()!!,
                        presenter.townName,
                        findViewById<EditText>(R.id.edt_aroe_outlet_name).text.toString().trim()
                    )
                }else{
                    MapShowAct.startActivity(this@RiverOutletEditAct,
                        findViewById<TextView>(R.id.tv_aroe_longitude).text.toString().trim(),
                        findViewById<TextView>(R.id.tv_aroe_latitude).text.toString().trim(),
                        findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).text.toString().trim(),
                        "正在编辑..."
                    )
                }
            }
        })

        /**
         * 排放方式选择
         * */
        findViewById<TextView>(R.id.tv_aroe_draintype).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The text view and its row both send the same request. The presenter answers
                // through showChoiceParams with this same typeFlag, so the string has to match a
                // branch there.
                presenter.getChoiceParams("排放方式")
            }
        })

        findViewById<RelativeLayout>(R.id.rl_aroe_draintype).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                presenter.getChoiceParams("排放方式")
            }
        })
        /**
         * 排口类型
         * */
        findViewById<TextView>(R.id.tv_aroe_outlettype).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                presenter.getChoiceParams("排口类型")
            }

        })

        findViewById<RelativeLayout>(R.id.rl_aroe_outlettype).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                presenter.getChoiceParams("排口类型")
            }
        })

        /**
         * 排入河流名称
         * */
        findViewById<TextView>(R.id.tv_aroe_river_name).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                presenter.getChoiceParams("排入河流名称")
            }
        })

        findViewById<RelativeLayout>(R.id.rl_aroe_river_name).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                presenter.getChoiceParams("排入河流名称")
            }
        })
        /**
         * 排口位于河流哪一侧
         * */
        findViewById<TextView>(R.id.tv_aroe_outlet_position).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                presenter.getChoiceParams("位于河流哪一侧")
            }
        })

        findViewById<RelativeLayout>(R.id.rl_aroe_outlet_position).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                presenter.getChoiceParams("位于河流哪一侧")
            }
        })

        /**
         * 地址选择
         * */
        findViewById<TextView>(R.id.tv_aroe_outlet_location).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Opens the address dialog. Its contents are loaded level by level through the
                // AddressProvider set up above.
                mDialog!!.show()
            }
        })

        /**
         * 地图选点
         * */
        findViewById<RelativeLayout>(R.id.rl_aroe_outlet_map_siting).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (presenter.getLongitude()!=null&&presenter.getLatitude()!=null){
                    // Both branches launch the same screen. The chosen point comes back to
                    // address() as a MapChoiceAddress event.
                    MapChoiceAct.startActivity(this@RiverOutletEditAct)
                }else{
                    MapChoiceAct.startActivity(this@RiverOutletEditAct)
                }
            }

        })
    }

    /**
     * 显示选择的参数列表
     * */
    override fun showChoiceParams(typeFlag: String, choiceParamsBean: ChoiceParamsBean) {
        // Three of the four types parse the bean's field text into a list of names and show a
        // single-choice dialog. "排口类型" instead opens a multi-choice dialog over outletTypes
        // directly and reports through cdt.
        JsonUtil.initGson()
        // mType describes List<String>, so Gson builds an ArrayList, which makes the MutableList
        // casts below hold.
        var mType = RiverOutletEditChoiceType()
        // For outlet types, choiceOutlet stores the code in the presenter and shows the name in
        // the form. choiceLocal is part of the interface and does nothing here.
        var cdt=object :DialogUtils.OutletTypeChoice{
            override fun choiceOutlet(outletTypeCode: String, outletTypeName: String) {
                presenter.setTypeCode(outletTypeCode)
                findViewById<TextView>(R.id.tv_aroe_outlettype).text = outletTypeName
            }

            override fun choiceLocal(
                province: Province?,
                city: City?,
                county: County?,
                street: Street?,
            ) {

            }
        }


        var list :MutableList<String> = ArrayList()
        when(typeFlag){
            "排放方式" ->{
                // The field's toString() text is parsed with Gson into the list of option names
                // for this dialog.
                list = Gson().fromJson<Any>(choiceParamsBean.drainTypes.toString(),mType.type) as MutableList<String>
            }
            "排入河流名称" ->{
                list = Gson().fromJson<Any>(choiceParamsBean.rivers.toString(),mType.type) as MutableList<String>
            }
            "位于河流哪一侧" ->{
                list = Gson().fromJson<Any>(choiceParamsBean.outletPositions.toString(),mType.type) as MutableList<String>
            }
            "排口类型" ->{
                // An empty outletTypes list opens no dialog and shows no message, because the "no
                // data" toast below excludes this type.
                if (choiceParamsBean.outletTypes.size>0){
                    DialogUtils.multipleChoiceDialog1( this,"排口类型",choiceParamsBean.outletTypes,cdt)
                }
            }
        }
        // list stays empty for "排口类型", so that type is excluded from the toast. The other three
        // types show "暂无可选择数据" when their parsed list has no entries.
        if (list.size==0){
            if (typeFlag!="排口类型") {
                StringUtils.show("暂无可选择数据")
            }
        }else{
            Timber.e("参数列表=${list.size} ${Gson().toJson(list)}")
            // Null entries from the JSON are dropped before display. For example, ["a", null, "b"]
            // becomes ["a", "b"]. The size logged above counts them.
            list =list.filterNotNull().toMutableList()
            DialogUtils.showChoiceStringDialog(this,typeFlag,list,object : DialogUtils.RiverChoice{
                override fun clickRiver(name: String) {
                    // The picked name is written into the text view for this type. The save click
                    // later reads these views, so the label shown is the value that gets uploaded.
                    when(typeFlag){
                        "排放方式" -> {
                            findViewById<TextView>(R.id.tv_aroe_draintype).text = name
                        }
                        "排入河流名称" ->{
                            findViewById<TextView>(R.id.tv_aroe_river_name).text = name
                        }
                        "位于河流哪一侧" ->{
                            findViewById<TextView>(R.id.tv_aroe_outlet_position).text = name
                        }
                    }
                }

            })

        }

    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // group!! requires a non-null group, which RadioGroup passes to its own listener. The
        // branches also run when showData sets isChecked.
        when(group!!.id){
            R.id.rgbtn_aroe_isdrained->{
                when(checkedId){
                    R.id.rb_aroe_isdrained_true ->{
                        // Choosing the first button shows and enables the drain type row. Choosing
                        // the second hides and disables it, and the drainType read on save is then
                        // whatever text the view last held.
                        findViewById<LinearLayout>(R.id.ll_aroe_draintype).visibility=View.VISIBLE

                        findViewById<TextView>(R.id.tv_aroe_draintype).isEnabled = true
                        findViewById<RelativeLayout>(R.id.rl_aroe_draintype).isEnabled = true
                    }
                    R.id.rb_aroe_isdrained_false ->{
                        findViewById<LinearLayout>(R.id.ll_aroe_draintype).visibility=View.GONE

                        findViewById<TextView>(R.id.tv_aroe_draintype).isEnabled = false
                        findViewById<RelativeLayout>(R.id.rl_aroe_draintype).isEnabled = false
                    }
                }
            }
        }
    }



    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        // A new client is created only when none exists. If one is already running, a second call
        // only swaps mListener. The client is configured for high accuracy and a single result,
        // and reports back to onLocationChanged.
        mListener = listener
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            //设置定位精度
            mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            //只定位一次
            mLocationOption!!.setOnceLocation(true)
            //设置定位监听
            mLocationClient!!.setLocationListener(this)
            mLocationClient!!.setLocationOption(mLocationOption)
            //启动定位
            mLocationClient!!.startLocation()
            Timber.e("定位信息为=2222222")
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // Unlike onDestroy, this uses !!, so it must only be called while a client exists.
        // Afterwards activate can build a new one.
        Timber.e("定位信息为=3333333")
        mListener = null
        mLocationClient!!.stopLocation()
        mLocationClient!!.onDestroy()
        mLocationClient = null
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        Timber.e("定位信息为=4444444${Gson().toJson(aMapLocation)}")
        // A null location, or a result arriving after mListener was cleared, is ignored, and the
        // client is left as it is.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                // 定位成功，设置相关信息
                val location = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                findViewById<TextView>(R.id.tv_aroe_longitude).text=location.longitude.toString()
                findViewById<TextView>(R.id.tv_aroe_latitude).text=location.latitude.toString()

                // All five address parts come from this result. streetNum becomes inputStreetNum
                // and is also put into the detail field, because save re-reads inputStreetNum from
                // that field.
                inputProvince=aMapLocation.province//省信息
                inputCity=aMapLocation.city//城市信息
                inputDistrict=aMapLocation.district//城区信息
                inputStreet=aMapLocation.street//街道信息
                inputStreetNum=aMapLocation.streetNum//街道门牌号信息

                Timber.e("省="+inputProvince)
                Timber.e("城市="+inputCity)
                Timber.e("城区="+inputDistrict)
                Timber.e("街道="+inputStreet)
                Timber.e("详细地址="+inputStreetNum)

                findViewById<TextView>(R.id.tv_aroe_outlet_location).text = inputProvince+inputCity+inputDistrict+inputStreet
                findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).setText(inputStreetNum)

                // The presenter gets the same four levels the address dialog would send. The house
                // number stays local.
                presenter.setAddressData(inputProvince,inputCity,inputDistrict,inputStreet)


                // Clearing the listener and destroying the client lets a later activate call
                // create a fresh client, because activate checks mLocationClient for null.
                mListener = null
                mLocationClient!!.stopLocation()//停止定位
                mLocationClient!!.onDestroy()//销毁定位客户端。
                mLocationClient = null
            } else {
                // 定位失败
                StringUtils.show("${aMapLocation.errorCode}${aMapLocation.errorInfo}")
                // On failure the toast shows the error code followed directly by its info text.
                // The client is then torn down in the same way as on success.
                mListener=null
                mLocationClient!!.stopLocation()
                mLocationClient!!.onDestroy()
                mLocationClient=null
            }
        }
    }


    /**
     * 处理数据，并无效化指定按钮
     * */
    override fun showData(
        outletDetailBean: OutletDetailBean,
        closePicList: List<PicFilesBean>,
        remotePicList: List<PicFilesBean>
    ) {
        ///排口填报人
        findViewById<LinearLayout>(R.id.ll_aroe_filledby).visibility=View.VISIBLE
        // An empty filledBy or filledByPhone shows "无记录". The phone click handler skips that
        // placeholder, so tapping it does not open the dialer.
        if (outletDetailBean.filledBy==""){
            findViewById<TextView>(R.id.tv_aroe_filledby_name).text = "无记录"
        }else{
            findViewById<TextView>(R.id.tv_aroe_filledby_name).text = outletDetailBean.filledBy
        }
        if (outletDetailBean.filledByPhone==""){
            findViewById<TextView>(R.id.tv_filledby_phone).text = "无记录"
        }else{
            findViewById<TextView>(R.id.tv_filledby_phone).text = outletDetailBean.filledByPhone
        }


        // The record's values go into the form even in "查看" mode. Read-only mode comes from focus
        // and enabled flags, not from leaving the fields empty.
        findViewById<EditText>(R.id.edt_aroe_outlet_name).setText(outletDetailBean.name)
        findViewById<EditText>(R.id.edt_aroe_outlet_code).setText(outletDetailBean.code)
        findViewById<EditText>(R.id.edt_aroe_outlet_size).setText(outletDetailBean.outletSize)

        findViewById<TextView>(R.id.tv_aroe_outlettype).setText(outletDetailBean.outletType)

        findViewById<TextView>(R.id.tv_aroe_outlet_position).setText(outletDetailBean.outletPosition)

        // The !! calls require all five address fields in the record. The mapping shifts one
        // level: county goes to inputDistrict, town to inputStreet, and street to inputStreetNum
        // and the detail field.
        inputProvince=outletDetailBean.province!!
        inputCity=outletDetailBean.city!!
        inputDistrict=outletDetailBean.county!!
        inputStreet=outletDetailBean.town!!
        inputStreetNum=outletDetailBean.street!!
        /**
         * 高德地址
         * */
        findViewById<TextView>(R.id.tv_aroe_outlet_location).text = "${outletDetailBean.province}${outletDetailBean.city}${outletDetailBean.county}${outletDetailBean.town}"
        // The stored AMap coordinates fill the same text views that save reads and that the map
        // button uses when the presenter has no coordinates.
        findViewById<TextView>(R.id.tv_aroe_longitude).text = outletDetailBean.longitudeGao
        findViewById<TextView>(R.id.tv_aroe_latitude).text = outletDetailBean.latitudeGao

        findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).setText(outletDetailBean.street)


        findViewById<TextView>(R.id.tv_aroe_river_name).setText(outletDetailBean.dischargedRiverName)
        // isDrained can be true, false or null. Each value selects one branch below.
        val isDrained=outletDetailBean.isDrained
        if (isDrained==true){
            findViewById<RadioButton>(R.id.rb_aroe_isdrained_true).isChecked=true
            findViewById<LinearLayout>(R.id.ll_aroe_draintype).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_aroe_draintype).setText(outletDetailBean.drainType)

                /**
                 * 无效化判断
                 * */
                if(intent.getStringExtra(INTENT_TYPE)=="查看"){
                    // Setting isChecked above fires onCheckedChanged, which enables the drain type
                    // views. In "查看" mode they are disabled again here.
                    findViewById<TextView>(R.id.tv_aroe_draintype).isEnabled = false
                    findViewById<RelativeLayout>(R.id.rl_aroe_draintype).isEnabled = false
                }

        }else if (isDrained==false){
            findViewById<RadioButton>(R.id.rb_aroe_isdrained_false).isChecked=true
            findViewById<LinearLayout>(R.id.ll_aroe_draintype).visibility=View.GONE
        }else{
            // When isDrained is null, both buttons are unchecked, so getRgbtnResult returns "" and
            // save stays blocked until the user picks one.
            findViewById<RadioButton>(R.id.rb_aroe_isdrained_true).isChecked=false
            findViewById<RadioButton>(R.id.rb_aroe_isdrained_false).isChecked=false
        }

        // Both grids switch to the lists the presenter supplied, replacing the lists passed at
        // construction.
        editClosePicAdapter!!.setNewInstance(closePicList)
        editRemotePicAdapter!!.setNewInstance(remotePicList)

        // This reads the mode from the presenter, while initView reads it from the intent.
        val intentType=presenter.getIntentType()

        /**
         * 处理地图按钮和图片列表
         * */
        when(intentType){
            "查看" ->{
                findViewById<Button>(R.id.tv_aroe_show_map).visibility=View.VISIBLE
            }
            "编辑"->{
                // In "编辑" mode the add tiles are shown only after the detail data arrives, because
                // setNewInstance above has just replaced the lists.
                findViewById<Button>(R.id.tv_aroe_show_map).visibility=View.GONE

                presenter.changeAddPicButton("显示",null,"")
                presenter.clickEdit()

                editClosePicAdapter!!.notifyDataSetChanged()
                editRemotePicAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Replaces the close grid's list with the given one. Logging serializes the whole list each
     * time.
     */
    override fun setClosePicData(picList: List<PicFilesBean>) {
        Timber.e("piclist=${Gson().toJson(picList)}")
        Timber.e("piclist大小=${picList.size}")
        editClosePicAdapter!!.setNewInstance(picList)
    }

    /**
     * Same as setClosePicData, for the remote grid.
     */
    override fun setRemotePicData(picList: List<PicFilesBean>) {
        Timber.e("piclist=${Gson().toJson(picList)}")
        Timber.e("piclist大小=${picList.size}")
        editRemotePicAdapter!!.setNewInstance(picList)
    }

    /**
     * 无效化页面
     * */
    private fun noCanEdit(){
        // Choice rows and the radio buttons are disabled, while the EditTexts are only made
        // non-focusable. The text fields keep their normal look but cannot take input.
        val radioGroup=findViewById<RadioGroup>(R.id.rgbtn_aroe_isdrained)
        disableRadioGroup(radioGroup)

        findViewById<TextView>(R.id.tv_aroe_outlettype).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_aroe_outlettype).isEnabled = false
        findViewById<TextView>(R.id.tv_aroe_draintype).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_aroe_draintype).isEnabled = false
        findViewById<TextView>(R.id.tv_aroe_river_name).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_aroe_river_name).isEnabled = false
        findViewById<TextView>(R.id.tv_aroe_outlet_position).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_aroe_outlet_position).isEnabled = false
        findViewById<TextView>(R.id.tv_aroe_outlet_location).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_aroe_outlet_map_siting).isEnabled = false

        // Read-only mode shows the map button, so a saved record can still be opened on the map.
        findViewById<Button>(R.id.tv_aroe_show_map).visibility=View.VISIBLE
        findViewById<EditText>(R.id.edt_aroe_outlet_name).isFocusable=false
        findViewById<EditText>(R.id.edt_aroe_outlet_name).isFocusableInTouchMode=false

        findViewById<EditText>(R.id.edt_aroe_outlet_code).isFocusable=false
        findViewById<EditText>(R.id.edt_aroe_outlet_code).isFocusableInTouchMode=false
        findViewById<EditText>(R.id.edt_aroe_outlet_size).isFocusable=false
        findViewById<EditText>(R.id.edt_aroe_outlet_size).isFocusableInTouchMode=false

        findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).isFocusable=false
        findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).isFocusableInTouchMode=false
    }

    /**
     * 有效化页面
     * */
    private fun canEdit(){
        // Exact mirror of noCanEdit. It hides the map button, which the "编辑" branch of initView
        // shows again right after calling this.
        val radioGroup=findViewById<RadioGroup>(R.id.rgbtn_aroe_isdrained)
        enableRadioGroup(radioGroup)

        findViewById<TextView>(R.id.tv_aroe_outlettype).isEnabled = true
        findViewById<RelativeLayout>(R.id.rl_aroe_outlettype).isEnabled = true
        findViewById<TextView>(R.id.tv_aroe_draintype).isEnabled = true
        findViewById<RelativeLayout>(R.id.rl_aroe_draintype).isEnabled = true
        findViewById<TextView>(R.id.tv_aroe_river_name).isEnabled = true
        findViewById<RelativeLayout>(R.id.rl_aroe_river_name).isEnabled = true
        findViewById<TextView>(R.id.tv_aroe_outlet_position).isEnabled = true
        findViewById<RelativeLayout>(R.id.rl_aroe_outlet_position).isEnabled = true
        findViewById<TextView>(R.id.tv_aroe_outlet_location).isEnabled = true
        findViewById<RelativeLayout>(R.id.rl_aroe_outlet_map_siting).isEnabled = true

        findViewById<Button>(R.id.tv_aroe_show_map).visibility=View.GONE
        findViewById<EditText>(R.id.edt_aroe_outlet_name).isFocusable=true
        findViewById<EditText>(R.id.edt_aroe_outlet_name).isFocusableInTouchMode=true

        findViewById<EditText>(R.id.edt_aroe_outlet_code).isFocusable=true
        findViewById<EditText>(R.id.edt_aroe_outlet_code).isFocusableInTouchMode=true
        findViewById<EditText>(R.id.edt_aroe_outlet_size).isFocusable=true
        findViewById<EditText>(R.id.edt_aroe_outlet_size).isFocusableInTouchMode=true

        findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).isFocusable=true
        findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).isFocusableInTouchMode=true
    }

    //有效化RadioGroup
    private fun enableRadioGroup(radioGroup: RadioGroup) {
        // Enabling a RadioGroup does not enable its children, so each child is enabled
        // individually.
        val count = radioGroup.childCount
        for (i in 0 until count) {
            val child = radioGroup.getChildAt(i)
            child.isEnabled = true
        }
    }

    //无效化RadioGroup
    private fun disableRadioGroup(radioGroup: RadioGroup) {
        // Disables each child, because disabling the group view alone leaves its buttons
        // clickable.
        val count = radioGroup.childCount
        for (i in 0 until count) {
            val child = radioGroup.getChildAt(i)
            child.isEnabled = false
        }
    }

    //获取RadioGroup选中得值
    private fun getRgbtnResult(radioGroup: RadioGroup): String {
        // Returns the label text of the first checked child, or "" when none is checked. Every
        // child is cast to RadioButton, so any other child type in the group throws.
        var aresult = ""
        val count = radioGroup.childCount
        for (i in 0 until count) {
            val child = radioGroup.getChildAt(i)
            val rb = child as RadioButton
            if (rb.isChecked) {
                aresult = rb.text.toString()
                break
            }
        }
        return aresult
    }

    /**
     * 选择的文件或图片的返回路径
     * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.e(
            " \n选择文件或图片的返回路径参数："+
                    "requestCode=${requestCode} "+"\nresultCode=${resultCode} "+"\ndata=${data}"+"\n "
        )
        // Requests 5 and 6 share the same steps and differ only in the "close" or "remote" key
        // given to the presenter. Other request codes, and results other than RESULT_OK, are
        // ignored.
        when(requestCode){
            5->{
                if (resultCode== RESULT_OK){
                    // data!! requires a result intent whenever the picker returns RESULT_OK.
                    val selectList = PictureSelector.obtainMultipleResult(data!!)
                    Timber.e("图片路/径为："+ Gson().toJson(selectList))

                    for (item in selectList){
                        Timber.e("压缩路径=${item.compressPath}")
                        Timber.e("压缩大小=${FileSizeUtil.getAutoFileOrFilesSize(item.compressPath)}")

                        /**
                         * 大于200时再次压缩
                         * */
                        if (FileSizeUtil.getAutoFileOrFilesSizeDouble(item.compressPath)>200){
                            val filesTmp2 = FileCompressUtil.compressorTest(this@RiverOutletEditAct, File(item.compressPath))
                            // filesTmp2!! requires the compressor to return a file. If it does
                            // not, the loop throws.
                            Timber.e("再次压缩大小="+FileSizeUtil.getAutoFileOrFilesSize(filesTmp2!!.path))

                            // New local pictures get an empty url, showCloseFlag true, the local
                            // path, typeFlag "1" and the file name. changeAddPicButton("新增") then
                            // adds them to the "close" list.
                            val tmp=PicFilesBean()
                            tmp.url=""
                            tmp.showCloseFlag=true
                            tmp.localPath=filesTmp2.path
                            tmp.typeFlag="1"
                            tmp.name=filesTmp2.name

                            presenter.changeAddPicButton("新增",
                                tmp,
                                "close")
                        }else{
                            val tmp=PicFilesBean()
                            tmp.url=""
                            tmp.showCloseFlag=true
                            tmp.localPath=item.compressPath
                            tmp.typeFlag="1"
                            tmp.name=File(item.compressPath).name

                            presenter.changeAddPicButton("新增",
                                tmp,
                                "close")
                        }



                    }

                }
            }

            6->{
                if (resultCode== RESULT_OK){
                    val selectList = PictureSelector.obtainMultipleResult(data!!)
                    Timber.e("图片路/径为："+ Gson().toJson(selectList))

                    for (item in selectList){
                        Timber.e("压缩路径=${item.compressPath}")
                        Timber.e("压缩大小=${FileSizeUtil.getAutoFileOrFilesSize(item.compressPath)}")

                        /**
                         * 大于200时再次压缩
                         * */
                        if (FileSizeUtil.getAutoFileOrFilesSizeDouble(item.compressPath)>200){
                            // Same second compression as in the close branch, under the same
                            // threshold.
                            val filesTmp2 = FileCompressUtil.compressorTest(this@RiverOutletEditAct, File(item.compressPath))
                            Timber.e("再次压缩大小="+FileSizeUtil.getAutoFileOrFilesSize(filesTmp2!!.path))

                            val tmp=PicFilesBean()
                            tmp.url=""
                            tmp.showCloseFlag=true
                            tmp.localPath=filesTmp2.path
                            tmp.typeFlag="1"
                            tmp.name=filesTmp2.name

                            // Same PicFilesBean fields as in the close branch, added under
                            // "remote".
                            presenter.changeAddPicButton("新增",
                                tmp,
                                "remote")
                        }else{
                            val tmp=PicFilesBean()
                            tmp.url=""
                            tmp.showCloseFlag=true
                            tmp.localPath=item.compressPath
                            tmp.typeFlag="1"
                            tmp.name=File(item.compressPath).name

                            presenter.changeAddPicButton("新增",
                                tmp,
                                "remote")
                        }



                    }
                }
            }
        }
    }

    /**
     * 从地图界面返回的地理位置
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun address(address:MapChoiceAddress){
        Timber.e("返回的具体地理位置为--00000=${address.latLng.latitude}")
        Timber.e("返回的具体地理位置为--11111=${address.latLng.longitude}")
        Timber.e("返回的具体地理位置为--22222=${Gson().toJson(address.address.getBusinessAreas())}")
        Timber.e("返回的具体地理位置为--33333=${Gson().toJson(address.address.getAdCode())}")
        Timber.e("返回的具体地理位置为--44444=${Gson().toJson(address.address.getAois())}")
        Timber.e("返回的具体地理位置为--55555=${Gson().toJson(address.address.getBuilding())}")
        Timber.e("返回的具体地理位置为--77777=${Gson().toJson(address.address.getDistrict())}")
        Timber.e("返回的具体地理位置为--88888=${Gson().toJson(address.address.getFormatAddress())}")
        Timber.e("返回的具体地理位置为--99999=${Gson().toJson(address.address.getPois())}")
        Timber.e("返回的具体地理位置为--aaaaa=${Gson().toJson(address.address.getCityCode())}")
        Timber.e("返回的具体地理位置为--bbbbb=${Gson().toJson(address.address.getCountry())}")
        Timber.e("返回的具体地理位置为--ccccc=${Gson().toJson(address.address.getNeighborhood())}")
        Timber.e("返回的具体地理位置为--ddddd=${Gson().toJson(address.address.getProvince())}")
        Timber.e("返回的具体地理位置为--eeeee=${Gson().toJson(address.address.getRoads())}")
        Timber.e("返回的具体地理位置为--fffff=${Gson().toJson(address.address.getStreetNumber())}")
        Timber.e("返回的具体地理位置为--ggggg=${Gson().toJson(address.address.getTowncode())}")
        Timber.e("返回的具体地理位置为--hhhhh=${Gson().toJson(address.address.getTownship())}")
        Timber.e("返回的具体地理位置为--iiiii=${Gson().toJson(address.address.getCity())}")



        // Clearing the coordinates, the detail field and all five parts first means nothing from
        // an earlier address survives when the fallbacks below find no detail.
        findViewById<TextView>(R.id.tv_aroe_longitude).setText("")
        findViewById<TextView>(R.id.tv_aroe_latitude).setText("")
        findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).setText("")
        inputProvince=""
        inputCity=""
        inputDistrict=""
        inputStreet=""
        inputStreetNum=""

      // The map result sets four levels: province, city, district, and township as the street
      // part. The location text below uses the same four values.
      inputProvince=address.address.getProvince()
      inputCity=address.address.getCity()
      inputDistrict=address.address.getDistrict()
      inputStreet=address.address.getTownship()

        findViewById<TextView>(R.id.tv_aroe_outlet_location).text = "${address.address.getProvince().toString()}${address.address.getCity().toString()}${address.address.getDistrict().toString()}${address.address.getTownship().toString()}"
        findViewById<TextView>(R.id.tv_aroe_longitude).text = address.latLng.longitude.toString()
        findViewById<TextView>(R.id.tv_aroe_latitude).text = address.latLng.latitude.toString()

        // The detail address takes the first non-blank value among neighborhood, building and the
        // first road name. For example, a blank neighborhood with building "X" gives "X". If all
        // three are missing, inputStreetNum stays "" and save asks the user to type one.
        var tmpStr=address.address.getNeighborhood()
        if (tmpStr.trim().isNotEmpty()){
            inputStreetNum=tmpStr.trim()
            findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).setText(address.address.getNeighborhood())
        }else{
            tmpStr=address.address.getBuilding()
            if (tmpStr.trim().isNotEmpty()){
                inputStreetNum=tmpStr.trim()
                findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).setText(address.address.getBuilding())
            }else{
                if (address.address.getRoads().size>0){
                    inputStreetNum=address.address.getRoads()[0].getName()
                    findViewById<AutoCompleteTextView>(R.id.edt_aroe_local_detail).setText(address.address.getRoads()[0].getName())
                }
            }
        }

    }

    /**
     * 返回时带上刷新标志
     **/
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Runs for every key before the default handling, so when the back key finishes the
        // activity, the caller gets the refresh flag in the same way as with the toolbar back
        // button.
        intent.putExtra("ADD_OUTLET_OF_RIVER_REFRESH_FLAG",presenter.getFlag())
        setResult(Activity.RESULT_OK,intent)
        Timber.e("点击了系统返回")
        return super.onKeyDown(keyCode, event)
    }

    /**
     * View callback that redraws both grids in full after their lists have changed.
     */
    override fun refreshAdapter() {
        editClosePicAdapter!!.notifyDataSetChanged()
        editRemotePicAdapter!!.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // The nullable calls cover a client that was never started or has already been destroyed
        // after its single result.
        mListener = null
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
        // Pairs with the register call in initView, so address() stops receiving events once the
        // activity is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun loadingDialog(flag: Boolean) {
        // True shows the base class loading indicator, and false hides it.
        if (flag){
            showLoad()
        }else{
            cancelLoad()
        }
    }


}
