/*
 * Drives the edit form for one outlet record. The form has five sections picked by tab radio
 * buttons, and a presenter owns the record, the picture lists and the upload. initView wires every
 * control and uses the INTENT_TYPE extra to choose a mode: load and lock the record, open a blank
 * editable form with a single location request, or load the record and unlock sections through
 * clickEdit by outlet status. Values reach the form from the presenter callbacks, from picker
 * results in onActivityResult and from EventBus events. The region and detail fields are shared by
 * these sources and by checkNecessaryData, which must pass before clickSave locks everything and
 * uploads.
 */
package com.ypx.envsteward.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.EditDocAdapter
import com.ypx.envsteward.adapter.EditPicAdapter
import com.ypx.envsteward.adapter.EditPicAdapter1
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.ChoiceParamsBean
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.OutletDetailBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.data.bus.MapChoiceAddress
import com.ypx.envsteward.data.bus.RefreshEditPic
import com.ypx.envsteward.dialog.BottomDialog
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.listen.AddressProvider
import com.ypx.envsteward.listen.OnAddressSelectedListener
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC
import com.ypx.envsteward.mvp.present.ZengOutletEditActP
import com.ypx.envsteward.util.DateUtils
import com.ypx.envsteward.util.FileCompressUtil
import com.ypx.envsteward.util.FileSizeUtil
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.AppUtilKotlin
import com.ypx.envsteward.util.app.StringUtils
import kotlinx.android.synthetic.main.act_river_outlet_edit_zeng.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.io.File

/**
 * Screen that shows one outlet record across five sections. Through the location interfaces it
 * also acts as a map location source and receives location results.
 *
 * Besides the view contract, this activity serves as radio-group listener and as AMap location
 * source and listener. Each noCanEdit method locks one form section, chosen by the "_1", "_2" or
 * "_3" id infix, and none of them unlocks anything.
 *
 * Screen for editing an outlet record. It also acts as the map location source and listener, and
 * handles radio group changes itself.
 *
 * Acts as the map's LocationSource, so the map calls activate and deactivate, and the location
 * results arrive in onLocationChanged.
 */
class ZengOutletEditAct : BaseMvpActivity<ZengOutletEditActC.IPresenter>(), ZengOutletEditActC.IView,
    RadioGroup.OnCheckedChangeListener, LocationSource, AMapLocationListener {

    /**
     * Region picker opened from the location text. initView gives it an address provider backed by
     * the presenter and a listener that fills the four region fields. It is only created in
     * initView, so every later !! use assumes initView has already run.
     */
    private var mDialog: BottomDialog? = null
    private var editDocAdapter: EditDocAdapter? = null //文档适配器
    /**
     * The four picture adapters hold close and remote shots, once for the basic section and once
     * for the correction section. Request codes 5, 6, 7 and 8 in onActivityResult feed the keys
     * close, remote, close_Correct and remote_Correct to the presenter. The setters below replace
     * each adapter's list.
     */
    var correctEditClosePicAdapter: EditPicAdapter? = null // 编辑整改的封口适配器
    var editClosePicAdapter: EditPicAdapter? = null //编辑封口图片
    var correctEditRemotePicAdapter: EditPicAdapter1? = null // 编辑整改的远程适配器
    var editRemotePicAdapter: EditPicAdapter1? = null //编辑远程适配器

    /**
     * Holds the most recently built picker so its dialog can be reached. initTimePicker builds a
     * new one on each call instead of reusing an earlier picker.
     */
    private var pvTime: TimePickerView? = null

    // 现场调查单个地址信息
    /**
     * The four region fields start empty. checkNecessaryData rejects the record until each one
     * holds a value.
     * Filled either by a location fix or by a map pick. Each source overwrites all five fields.
     */
    var inputProvince: String = ""
    var inputCity: String = ""
    var inputDistrict: String = ""
    var inputStreet: String = ""
    /**
     * Street detail. Unlike the four region fields, checkNecessaryData does not test it. That
     * method reloads it from the detail edit box instead, so text the user typed replaces any
     * value set by location or map pick.
     */
    var inputStreetNum: String = ""

/************************高德地图定位**********************************/
    // 定位
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Created together with the client in activate and used only there, to request a single
     * high-accuracy result.
     */
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * Acts as a gate for onLocationChanged: results are handled only while it is non-null. Both
     * outcomes of a location result, deactivate and onDestroy reset it to null. The listener
     * itself is never handed a location by this code.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null

    /**
     * Intent extra keys. initView reads INTENT_TYPE and STATUS by their literal strings instead of
     * through these constants, so the values here must not change.
     */
    companion object {
        const val OUTLET_ID = "OUTLET_ID"       // 排口ID
        const val INTENT_TYPE = "INTENT_TYPE"   // 传入值
        const val STATUS = "STATUS"             // 排口状态


        /**
         * 此界面是添加污水入河排口补测界面
         */
        fun startActivity(fragment: Fragment, outletId: String, intentType: String, status: String, title_name: String) {
            // The fragment starts this screen for a result with request code 10. The result set by
            // the toolbar back button or onKeyDown, which carries the refresh flag extra,
            // therefore returns to that fragment. The title travels under the literal key TITLE.
            val intent = Intent(fragment.activity, ZengOutletEditAct::class.java)
            intent.putExtra(OUTLET_ID, outletId)
            intent.putExtra(INTENT_TYPE, intentType)
            intent.putExtra(STATUS, status)
            intent.putExtra("TITLE", title_name)
            fragment.startActivityForResult(intent, 10)
        }
    }

    /**
     * The base activity builds the presenter from this class, which pairs this view with
     * ZengOutletEditActP.
     */
    override fun registerPresenter(): Class<out ZengOutletEditActC.IPresenter> {
        return ZengOutletEditActP::class.java
    }

    /**
     * Called through the view contract. It looks up the toolbar title view on each call instead of
     * going through the synthetic view properties.
     */
    override fun setTitleName(titleName: String) {
        val tv_vtb_toolbar_title = findViewById<TextView>(R.id.tv_vtb_toolbar_title)
        tv_vtb_toolbar_title.text = titleName
    }

    /**
     * Besides placing the status bar over the toolbar with light status-bar text, this hands the
     * launching intent to the presenter. The presenter can then read the extras that the companion
     * startActivity put on it.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
        presenter.setIntentData(intent)

    }

    override fun getLayoutId(): Int = R.layout.act_river_outlet_edit_zeng

    /**
     * Wires every control and picks the starting mode. The adapters are attached before the
     * INTENT_TYPE switch because the 查看 and 编辑 branches call getData. That call can lead to
     * showData, which dereferences every adapter with !!.
     */
    override fun initView() {
        // This registration must stay paired with the unregister in onDestroy. Both subscriber
        // methods named address depend on it.
        EventBus.getDefault().register(this)
        mDialog = BottomDialog(this)

        rgbtn_varoez_1_codeistrue.setOnCheckedChangeListener(this)
        rgbtn_varoez_2_outletShape.setOnCheckedChangeListener(this)
        rgbtn_varoez_4_correctionIsNeeded.setOnCheckedChangeListener(this)
        rgbtn_varoezbc_tags.setOnCheckedChangeListener(this)
        rg_varoez_1_linyudibie.setOnCheckedChangeListener(this)
        rg_aroez_1.setOnCheckedChangeListener(this)
        // Raw display width and height in pixels, read with the deprecated Display getters and
        // handed to the presenter.
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        val height = wm.defaultDisplay.height
        //将手机的宽高传给了Presenter
        getPresenter().setWH(width, height)
        // Deletes everything under YPX/EditPic on external storage each time the screen is built,
        // so files from an earlier session do not carry over into this one.
        FileUtil.delAllFiles(Environment.getExternalStorageDirectory().path + "/YPX/EditPic")
        // Each picture adapter is built on the list the presenter returns, in a three-column grid
        // with item animation turned off. After that, refreshAdapter redraws the grids and the set
        // methods replace their lists.
        editClosePicAdapter = EditPicAdapter(R.layout.itm_act_pic_120, getPresenter().getCloseData())
        rv_aroez1_close_pic_list.layoutManager = GridLayoutManager(this@ZengOutletEditAct, 3)
        rv_aroez1_close_pic_list!!.setItemAnimator(null)
        rv_aroez1_close_pic_list.adapter = editClosePicAdapter
        // The add tile, the picture, the delete control and the name label all go to one
        // child-click listener per adapter. Each listener class receives this activity.
        editClosePicAdapter!!.addChildClickViewIds(R.id.rl_iap_pic_add, R.id.img_iap_pic, R.id.rl_iap_del, R.id.tv_iap_pic_name)
        editClosePicAdapter!!.setOnItemChildClickListener(PicChildClickListener(this))
        correctEditClosePicAdapter = EditPicAdapter(R.layout.itm_act_pic_120, getPresenter().getCloseDataCorrect())
        rv_varoez_5_close_pic_list.layoutManager = GridLayoutManager(this@ZengOutletEditAct, 3)
        rv_varoez_5_close_pic_list!!.setItemAnimator(null)
        rv_varoez_5_close_pic_list.adapter = correctEditClosePicAdapter
        correctEditClosePicAdapter!!.addChildClickViewIds(R.id.rl_iap_pic_add, R.id.img_iap_pic, R.id.rl_iap_del, R.id.tv_iap_pic_name)
        correctEditClosePicAdapter!!.setOnItemChildClickListener(CloseCorrectPicClickListener(this))
        editRemotePicAdapter = EditPicAdapter1(R.layout.itm_act_pic_120, getPresenter().getRemoteData())
        rv_aroez1_remote_pic_list.layoutManager = GridLayoutManager(this@ZengOutletEditAct, 3)
        rv_aroez1_remote_pic_list!!.setItemAnimator(null)
        rv_aroez1_remote_pic_list.adapter = editRemotePicAdapter
        editRemotePicAdapter!!.addChildClickViewIds(R.id.rl_iap_pic_add, R.id.img_iap_pic, R.id.rl_iap_del, R.id.tv_iap_pic_name)
        editRemotePicAdapter!!.setOnItemChildClickListener(RemotePicClickListener(this))
        correctEditRemotePicAdapter = EditPicAdapter1(R.layout.itm_act_pic_120, getPresenter().getRemoteDataCorrect())
        rv_varoez_5_remote_pic_list.layoutManager = GridLayoutManager(this@ZengOutletEditAct, 3)
        rv_varoez_5_remote_pic_list!!.setItemAnimator(null)
        rv_varoez_5_remote_pic_list.adapter = correctEditRemotePicAdapter
        correctEditRemotePicAdapter!!.addChildClickViewIds(R.id.rl_iap_pic_add, R.id.img_iap_pic, R.id.rl_iap_del, R.id.tv_iap_pic_name)
        correctEditRemotePicAdapter!!.setOnItemChildClickListener(RemoteCorrectPicClickListener(this))
        //docAdapter初始化
        editDocAdapter = EditDocAdapter(R.layout.itm_act_doc, null)
        // Documents start with no data, and showData or setDocData supply the list later. The grid
        // has one column, so each document is a full-width row.
        rv_varoez_5_doc_list.layoutManager = GridLayoutManager(this@ZengOutletEditAct, 1)
        rv_varoez_5_doc_list!!.setItemAnimator(null)
        rv_varoez_5_doc_list.adapter = editDocAdapter
        editDocAdapter!!.addChildClickViewIds(R.id.rl_iad_read, R.id.rl_iad_delete)
        editDocAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            // The clicked row is cast to DocFilesBean by its position, so this adapter may hold
            // only such beans.
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val docFilesBean: DocFilesBean = adapter.data.get(i) as DocFilesBean
                when (view.id) {
                    // Opens the document in WebTTAct with its url, name and local path. url and
                    // name must be non-null, or the !! throws.
                    R.id.rl_iad_read -> {
                        WebTTAct.startWebActivity(this@ZengOutletEditAct, "https://viewer.example", docFilesBean.url!!, docFilesBean.name!!, docFilesBean.localPath)
                    }
                    // The presenter receives the bean's type flag, id and name before the row is
                    // removed at the same index, so it still sees the deleted document.
                    R.id.rl_iad_delete -> {
                        Timber.e("即将删除的文件：" + Gson().toJson(docFilesBean))
                        getPresenter().clickDeleteDoc(docFilesBean.typeFlag, docFilesBean.id, docFilesBean.name!!)
                        editDocAdapter!!.remove(i)
                    }
                }
            }
        })
        //初始化时间
        val currentTime = DateUtils.time().split(" ").toTypedArray()[0]
        // Pre-fills the build date with the part of DateUtils.time() before its first space.
        // showData later overwrites it with the stored build date.
        tv_varoez_1_builddate.text = currentTime
        tv_aec_edit_save.visibility = View.VISIBLE
        tv_aec_edit_save.text = "下一步"
        // The INTENT_TYPE extra chooses the mode. 查看 loads the record and locks all five sections.
        // 新增 opens every section on tab 1 and requests the current location. 编辑 loads the record
        // unless STATUS shows it is pending review. Any other value leaves the controls as the
        // layout defines them.
        when (intent.getStringExtra("INTENT_TYPE")) {
            "查看" -> {
                // The record is requested before the sections are locked. showData never unlocks a
                // section on its own, so in this mode the form stays read-only.
                getPresenter().getData()
                noCanEdit1()
                noCanEdit2()
                noCanEdit3()
                noCanEdit4()
                noCanEdit5()
            }
            "新增" -> {
                // A new record has no stored status. All tabs are enabled, and the presenter gets
                // the same edit status value that clickEdit sets.
                changeTitleStatus("initView", 1, true, true, true, true, true)
                canEdit1()
                canEdit2()
                canEdit3()
                canEdit4()
                canEdit5()
                getPresenter().setEditStatus("不可显示编辑")
                // Starts a single location request. The empty listener only serves as the non-null
                // gate that onLocationChanged checks before it fills the coordinates and address
                // fields.
                activate(LocationSource.OnLocationChangedListener { })
            }
            "编辑" -> {
                // Records whose status is 基本信息待审核 or 整改落实信息待审核 cannot be edited. A toast is shown
                // and the screen closes before anything loads. Any other status loads the record,
                // and because the type is 编辑, showData then calls clickEdit.
                when (intent.getStringExtra("STATUS")) {
                    "基本信息待审核", "整改落实信息待审核" -> {
                        StringUtils.show("待审核不可编辑")
                        this@ZengOutletEditAct.finish()
                    }
                    else -> getPresenter().getData()
                }
            }
        }
        // Each level of the picker stores its receiver in the presenter and then asks the
        // presenter for the children of the parent id, starting from 中国 for provinces. The ids are
        // dereferenced with !!, so the dialog must pass one for every level below the top. The
        // height argument is 500 dp converted to pixels.
        mDialog!!.initDate(object : AddressProvider {
            override fun provideProvinces(addressReceiverProvince: AddressProvider.AddressReceiver<Province>?) {
                getPresenter().setAddressReceiverProvince(addressReceiverProvince)
                getPresenter().getLocation(this@ZengOutletEditAct, "中国")
            }

            override fun provideCitiesWith(provinceId: String?, addressReceiverCity: AddressProvider.AddressReceiver<City>?) {
                getPresenter().setAddressReceiverCity(addressReceiverCity)
                getPresenter().getLocation(this@ZengOutletEditAct, provinceId!!)
            }

            override fun provideCountiesWith(cityId: String?, addressReceiverCounty: AddressProvider.AddressReceiver<County>?) {
                getPresenter().setAddressReceiverCounty(addressReceiverCounty)
                getPresenter().getLocation(this@ZengOutletEditAct, cityId!!)
            }

            override fun provideStreetsWith(countyId: String?, addressReceiverStreet: AddressProvider.AddressReceiver<Street>?) {
                getPresenter().setAddressReceiverStreet(addressReceiverStreet)
                getPresenter().getLocation(this@ZengOutletEditAct, countyId!!)
            }
        }, AppUtilKotlin.dpToPx(this@ZengOutletEditAct, 500f))
        mDialog!!.setOnAddressSelectedListener(object : OnAddressSelectedListener {
            override fun onAddressSelected(province: Province?, city: City?, county: County?, street: Street?) {
                Timber.e(""
                        + " \n一级=" + Gson().toJson(province)
                        + "\n二级=" + Gson().toJson(city)
                        + "\n三级=" + Gson().toJson(county)
                        + "\n四级=" + Gson().toJson(street))
                // A level the user did not reach arrives as null and becomes an empty string. The
                // joined location text simply leaves it out, but checkNecessaryData then rejects
                // the record. For example, stopping after a province and a city leaves
                // inputDistrict and inputStreet empty.
                val provinceName = if (province != null) province.name else ""
                val cityName = if (city != null) city.name else ""
                val countyName = if (county != null) county.name else ""
                val streetName = if (street != null) street.name else ""
                mDialog!!.dismiss()
                // The street name goes to the presenter as the town. This path leaves
                // inputStreetNum and the detail box unchanged.
                getPresenter().setTown(streetName)
                inputProvince = provinceName
                inputCity = cityName
                inputDistrict = countyName
                inputStreet = streetName
                tv_varoez_1_location.text = "$provinceName$cityName$countyName$streetName"
            }

            override fun onCancel() {
                mDialog!!.dismiss()
            }
        })
        // The presenter's refresh flag is added to this activity's own intent, which is returned
        // as the result before finishing. onKeyDown does the same for key presses.
        rl_vtb_toolbar_back.setOnClickListener {
            this@ZengOutletEditAct.intent.putExtra("ADD_OUTLET_OF_RIVER_REFRESH_FLAG_ZENG", getPresenter().getFlag())
            this@ZengOutletEditAct.setResult(Activity.RESULT_OK, this@ZengOutletEditAct.intent)
            Timber.e("点击了返回按钮")
            finish()
        }
        //保存并下一步按钮
        tv_aec_edit_save.setOnClickListener(ZengOutletEditActSaveListener(this))
        //显示地图----------------
        tv_aroez1_show_map.setOnClickListener {
            // When the presenter has both coordinates, the map opens at them with the presenter's
            // town and the new-name text. Otherwise it uses the displayed coordinate texts and the
            // detail address, labelled 正在编辑...
            if (getPresenter().getLongitude() != null && getPresenter().getLatitude() != null) {
                MapShowAct.startActivity(this, getPresenter().getLongitude()!!, getPresenter().getLatitude()!!, getPresenter().getTown(), edt_varoez_1_outlet_newname.getText().toString().trim())
            } else {
                MapShowAct.startActivity(this, tv_aroez_longitude.getText().toString().trim(), tv_aroez_latitude.getText().toString().trim(), edt_varoez_1_local_detail.getText().toString().trim(),
                        "正在编辑...")
            }
        }
        //选择省市 ———————————————————————————————
        tv_varoez_1_location.setOnClickListener { mDialog!!.show() }
        //地图定位按钮——————————————————————————
        rl_varoez_1_outlet_map_siting.setOnClickListener {
            if (getPresenter().getLongitude() != null && getPresenter().getLatitude() != null) {
                MapChoiceAct.startActivity(this@ZengOutletEditAct)
            } else {
                MapChoiceAct.startActivity(this@ZengOutletEditAct)
            }
        }
        //建设时间选择——————————————————————
        tv_varoez_1_builddate.setOnClickListener { initTimePicker("buildTime") }
        // The build date and the designed finish time both use initTimePicker, and only the
        // buildTime and finishTime keys tell them apart.
        rl_varoez_1_builddate.setOnClickListener { initTimePicker("buildTime") }
        //选择排口规模—————————————————————
        tv_varoez_1_scale.setOnClickListener { getPresenter().getChoiceParams("排口规模") }
        // Each key string here is also a branch label in showChoiceParams and in its pick handler.
        // A key renamed in one place must be renamed in the others, or the pick is ignored.
        rl_varoez_1_scale.setOnClickListener { getPresenter().getChoiceParams("排口规模") }
        //选择排口类型—————————————————————
        tv_varoez_1_outlettype.setOnClickListener { getPresenter().getChoiceParams("排口类型") }
        rl_varoez_1_outlettype.setOnClickListener { getPresenter().getChoiceParams("排口类型") }
        //选择位于河流哪一侧—————————————————————
        tv_varoez_1_outlet_position.setOnClickListener { getPresenter().getChoiceParams("位于河流哪一侧") }
        rl_varoez_1_outlet_position.setOnClickListener { getPresenter().getChoiceParams("位于河流哪一侧") }
        //选择排入河流名称————————————————————
        tv_varoez_2_river_discharged_rivername.setOnClickListener { getPresenter().getChoiceParams("排入河流名称") }
        rl_varoez_2_river_discharged_rivername.setOnClickListener { getPresenter().getChoiceParams("排入河流名称") }
        //选择排放方式————————————————————————
        tv_varoez_2_draintype.setOnClickListener { getPresenter().getChoiceParams("排放方式") }
        rl_varoez_2_draintype.setOnClickListener { getPresenter().getChoiceParams("排放方式") }
        //选择入河方式————————————————————————
        tv_varoez_2_into_riverform.setOnClickListener { getPresenter().getChoiceParams("入河方式") }
        rl_varoez_2_into_riverform.setOnClickListener { getPresenter().getChoiceParams("入河方式") }
        //选择排口周边环境————————————————————————
        tv_varoez_2_surroundings.setOnClickListener { getPresenter().getChoiceParams("排口周边环境") }
        rl_varoez_2_surroundings.setOnClickListener { getPresenter().getChoiceParams("排口周边环境") }
        //选择目标水质————————————————————————
        tv_varoez_2_waterqualitytarget.setOnClickListener { getPresenter().getChoiceParams("排入水体目标") }
        rl_varoez_2_waterqualitytarget.setOnClickListener { getPresenter().getChoiceParams("排入水体目标") }

        //选择整改措施————————————————————————
        tv_varoez_4_correction_measures.setOnClickListener { getPresenter().getChoiceParams("整改措施") }
        rl_varoez_4_correction_measures.setOnClickListener { getPresenter().getChoiceParams("整改措施") }
        //选择预计整改完成时间————————————————————————
        tv_varoez_4_designed_finish_time.setOnClickListener { initTimePicker("finishTime") }
        rl_varoez_4_designed_finish_time.setOnClickListener { initTimePicker("finishTime") }

        //选择整改落实情况————————————————————————
        tv_varoez_5_correct_info.setOnClickListener { getPresenter().getChoiceParams("整改落实情况") }
        rl_varoez_5_correct_info.setOnClickListener { getPresenter().getChoiceParams("整改落实情况") }
        //选择整改时间安排————————————————————————
        tv_varoez_5_correcting_type.setOnClickListener { getPresenter().getChoiceParams("整改时间安排") }
        rl_varoez_5_correcting_type.setOnClickListener { getPresenter().getChoiceParams("整改时间安排") }

        //整改落实上传文档:
        //添加文档
        img_varoez5_doc_add.setOnClickListener {
            FileUtil.chooseFile(this@ZengOutletEditAct)
        }
    }

    /**
     * Unlocks sections according to the outlet status held by the presenter. 基本信息录入, 基本信息驳回 and an
     * empty status unlock all five sections on tab 1. 整改落实信息录入 and 整改落实信息驳回 leave only section 5
     * open. Any other status only sets the presenter edit status.
     */
    fun clickEdit() {
        getPresenter().setEditStatus("不可显示编辑")
        Timber.e("点击编辑--当前的数据阶段=" + getPresenter().getOutletStatus())
        when (getPresenter().getOutletStatus()) {
            "基本信息录入", "基本信息驳回", "" -> {
                changeTitleStatus("clickEdit1", 1, true, true, true, true, true)
                canEdit1()
                canEdit2()
                canEdit3()
                canEdit4()
                canEdit5()
            }
            "整改落实信息录入", "整改落实信息驳回" -> {
                // Sections 1 to 4 are locked before section 5 is opened. Tab 5 is then selected
                // and the other four tabs are disabled, so at this stage only the correction
                // details can change.
                noCanEdit1()
                noCanEdit2()
                noCanEdit3()
                noCanEdit4()
                canEdit5()
                changeTitleStatus("clickEdit2", 5, false, false, false, false, true)
            }
        }
    }

    /**
     * Acts only when checkNecessaryData passes: every section is locked first, then the presenter
     * uploads with forCheck passed through unchanged. If the check fails, nothing is locked, and
     * the tab holding the failing field is already selected.
     */
    fun clickSave(forCheck: Boolean) {
        val isInput = checkNecessaryData()
        if (isInput) {
            noCanEdit1()
            noCanEdit2()
            noCanEdit3()
            noCanEdit4()
            noCanEdit5()
            getPresenter().upChangeData(forCheck)
        }
    }

    /**
     * Fills every section from the loaded record. outletDetailBean and its province, city, county,
     * town and street are dereferenced with !!, so a null record or a null address part throws
     * before any field is shown.
     */
    override fun showData(
        outletDetailBean: OutletDetailBean?,
        closePicList: MutableList<PicFilesBean>,
        remotePicList: MutableList<PicFilesBean>,
        closePicCorrectList: MutableList<PicFilesBean>,
        remotePicCorrectList: MutableList<PicFilesBean>,
        docFilesList: MutableList<DocFilesBean>
    ) {
        // The coordinates go into the two text views that checkNecessaryData and the show-map
        // button read back.
        findViewById<TextView>(R.id.tv_aroez_longitude).text = outletDetailBean!!.longitudeGao
        findViewById<TextView>(R.id.tv_aroez_latitude).text = outletDetailBean.latitudeGao
        // The record's town becomes inputStreet, and its street becomes inputStreetNum, which is
        // also placed in the detail box.
        inputProvince = outletDetailBean.province!!
        inputCity = outletDetailBean.city!!
        inputDistrict = outletDetailBean.county!!
        inputStreet = outletDetailBean.town!!
        inputStreetNum = outletDetailBean.street!!

        //aroez_1-----------------------------------------------------
        findViewById<TextView>(R.id.tv_varoez_1_location).text =
            outletDetailBean.province + outletDetailBean.city + outletDetailBean.county + outletDetailBean.town
        findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).setText(
            outletDetailBean.street
        )
        findViewById<EditText>(R.id.edt_varoez_1_datasource).setText(outletDetailBean.dataSource)
        findViewById<TextView>(R.id.tv_varoez_1_outlet_name).text = outletDetailBean.name
        findViewById<TextView>(R.id.tv_varoez_1_outlet_code).text = outletDetailBean.code
        findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).setText(outletDetailBean.newName)
        findViewById<TextView>(R.id.tv_varoez_1_outlet_newcode).text = outletDetailBean.newCode
        findViewById<EditText>(R.id.edt_varoez_1_actualcode).setText(outletDetailBean.actualCode)
        // codeIsTrue has three values. true checks the yes button and hides the actual-code row.
        // false checks the no button and shows that row. null clears both buttons and leaves the
        // row's visibility as it was.
        when (outletDetailBean.codeIsTrue) {
            true -> {
                findViewById<RadioButton>(R.id.rb_varoez_1_codeistrue_true).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_1_actualcode).visibility = View.GONE
            }
            false -> {
                findViewById<RadioButton>(R.id.rb_varoez_1_codeistrue_false).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_1_actualcode).visibility =
                    View.VISIBLE
            }
            else -> {//空值
                findViewById<RadioButton>(R.id.rb_varoez_1_codeistrue_true).isChecked = false
                findViewById<RadioButton>(R.id.rb_varoez_1_codeistrue_false).isChecked = false
            }
        }
        findViewById<EditText>(R.id.edt_varoez_1_unitname).setText(outletDetailBean.unitName)
        findViewById<EditText>(R.id.edt_varoez_1_creditcode).setText(outletDetailBean.creditCode)
        findViewById<EditText>(R.id.edt_varoez_1_industryname).setText(outletDetailBean.industryName)
        findViewById<TextView>(R.id.tv_varoez_1_builddate).text = outletDetailBean.buildDate
        findViewById<TextView>(R.id.tv_varoez_1_outlettype).text = outletDetailBean.outletType
        findViewById<TextView>(R.id.tv_varoez_1_scale).text = outletDetailBean.scale
        findViewById<TextView>(R.id.tv_varoez_1_outlet_position).text =
            outletDetailBean.outletPosition

        //图片
        editClosePicAdapter!!.setNewInstance(closePicList)//设置数据
        // The basic close and remote pictures replace the adapters' lists here. The correction
        // pictures and documents follow at the end of this method.
        editRemotePicAdapter!!.setNewInstance(remotePicList)//设置数据
        //aroez_2-----------------------------------------------------
        findViewById<TextView>(R.id.tv_varoez_2_river_discharged_rivername).text =
            outletDetailBean.dischargedRiverName
        // The shape text decides which size rows are shown. 圆形 shows only the diameter row, and 方形
        // shows the length and width rows. Any other value, null included, clears both buttons and
        // hides all three rows. The size fields are filled afterwards in every case, so hidden
        // rows still hold the stored values.
        when (outletDetailBean.outletShape) {
            "圆形" -> {//圆形
                findViewById<RadioButton>(R.id.rb_varoez_2_outletShape_circle).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_2_diameter).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_varoez_2_length).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_2_width).visibility = View.GONE
            }
            "方形" -> {//矩形
                findViewById<RadioButton>(R.id.rb_varoez_2_outletShape_squary).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_2_diameter).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_2_length).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_varoez_2_width).visibility = View.VISIBLE
            }
            else -> {//空值
                findViewById<RadioButton>(R.id.rb_varoez_2_outletShape_circle).isChecked = false
                findViewById<RadioButton>(R.id.rb_varoez_2_outletShape_squary).isChecked = false
                findViewById<LinearLayout>(R.id.ll_varoez_2_diameter).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_2_length).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_2_width).visibility = View.GONE
            }
        }
        findViewById<EditText>(R.id.edt_varoez_2_diameter).setText(outletDetailBean.diameter)
        findViewById<EditText>(R.id.edt_varoez_2_length).setText(outletDetailBean.length)
        findViewById<EditText>(R.id.edt_varoez_2_width).setText(outletDetailBean.width)
        findViewById<TextView>(R.id.tv_varoez_2_draintype).text = outletDetailBean.drainType
        findViewById<TextView>(R.id.tv_varoez_2_into_riverform).text =
            outletDetailBean.intoRiverForm
        // The other-form row is shown only for 其他. For any other value, or an empty one, the row
        // is hidden and its text is cleared, so an old entry is not kept.
        if (!outletDetailBean.intoRiverForm.isNullOrEmpty()) {
            when (outletDetailBean.intoRiverForm) {
                "其他" -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_2_other_riverform).visibility =
                        View.VISIBLE
                    findViewById<EditText>(R.id.edt_varoez_2_other_riverform).setText(
                        outletDetailBean.otherIntoRiverForm
                    )
                }
                else -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_2_other_riverform).visibility =
                        View.GONE
                    findViewById<EditText>(R.id.edt_varoez_2_other_riverform).setText("")
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_varoez_2_other_riverform).visibility = View.GONE
            findViewById<EditText>(R.id.edt_varoez_2_other_riverform).setText("")
        }
        findViewById<TextView>(R.id.tv_varoez_2_surroundings).text =
            outletDetailBean.surroundings
        findViewById<TextView>(R.id.tv_varoez_2_waterqualitytarget).text =
            outletDetailBean.waterQualityTarget
        findViewById<EditText>(R.id.edt_varoez_2_distance2closestdownstreamintake).setText(
            outletDetailBean.distance2ClosestDownStreamIntake
        )
        findViewById<EditText>(R.id.edt_varoez_2_protected_area).setText(outletDetailBean.protectedArea)
        findViewById<EditText>(R.id.edt_varoez_2_firstWaterFunctionalAreaName).setText(
            outletDetailBean.firstWaterFunctionalAreaName
        )
        findViewById<EditText>(R.id.edt_varoez_2_secondWaterFunctionalAreaName).setText(
            outletDetailBean.secondWaterFunctionalAreaName
        )
        //aroez_3-----------------------------------------------------
        findViewById<EditText>(R.id.edt_varoez_3_register_info).setText(outletDetailBean.registerInfo)
        // Same three-way rule as codeIsTrue, but no row depends on this value.
        when (outletDetailBean.isMonitored) {
            true -> {
                findViewById<RadioButton>(R.id.rb_varoez_3_ismonitored_true).isChecked = true
            }
            false -> {
                findViewById<RadioButton>(R.id.rb_varoez_3_ismonitored_false).isChecked = true
            }
            else -> {
                findViewById<RadioButton>(R.id.rb_varoez_3_ismonitored_true).isChecked = false
                findViewById<RadioButton>(R.id.rb_varoez_3_ismonitored_false).isChecked = false
            }
        }
        findViewById<EditText>(R.id.edt_varoez_3_designed_discharge).setText(outletDetailBean.designedDischarge)
        findViewById<EditText>(R.id.edt_varoez_3_actual_discharge).setText(outletDetailBean.actualDischarge)
        findViewById<EditText>(R.id.edt_varoez_3_do_value).setText(outletDetailBean.doValue)
        findViewById<EditText>(R.id.edt_varoez_3_cod_value).setText(outletDetailBean.codValue)
        findViewById<EditText>(R.id.edt_varoez_3_bod_value).setText(outletDetailBean.bodValue)
        findViewById<EditText>(R.id.edt_varoez_3_nh3n_value).setText(outletDetailBean.nh3NValue)
        findViewById<EditText>(R.id.edt_varoez_3_tp_value).setText(outletDetailBean.tpValue)
        findViewById<EditText>(R.id.edt_varoez_3_other_value).setText(outletDetailBean.otherValue)
        //aroez_4-----------------------------------------------------
        when (outletDetailBean.correctionIsNeeded) {
            // When correction is needed, the diameter, cost and designed finish time rows are
            // shown and the reason row is hidden. When it is not needed, the reverse happens, and
            // null hides all four rows. The measures-comment row is handled separately, by the
            // correctionMeasures check below.
            true -> {
                findViewById<RadioButton>(R.id.rb_varoez_4_correctionIsNeeded_is).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_4_reasonForCorrectionNotNeeded).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_diameter).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_varoez_4_correction_cost).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_varoez_4_designed_finish_time).visibility =
                    View.VISIBLE
            }
            false -> {
                findViewById<RadioButton>(R.id.rb_varoez_4_correctionIsNeeded_no).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_4_reasonForCorrectionNotNeeded).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_varoez_4_diameter).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_correction_cost).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_designed_finish_time).visibility =
                    View.GONE
            }
            else -> {
                findViewById<RadioButton>(R.id.rb_varoez_4_correctionIsNeeded_is).isChecked = false
                findViewById<RadioButton>(R.id.rb_varoez_4_correctionIsNeeded_no).isChecked = false
                findViewById<LinearLayout>(R.id.ll_varoez_4_reasonForCorrectionNotNeeded).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_diameter).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_correction_cost).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_designed_finish_time).visibility =
                    View.GONE
            }
        }
        findViewById<EditText>(R.id.edt_varoez_4_reasonForCorrectionNotNeeded).setText(
            outletDetailBean.reasonForCorrectionNotNeeded
        )
        findViewById<TextView>(R.id.tv_varoez_4_correction_measures).text =
            outletDetailBean.correctionMeasures
        // The measures comment is filled and shown only when the measure is 截污纳管并保留. For any other
        // or empty measure it is emptied and hidden.
        if (!outletDetailBean.correctionMeasures.isNullOrEmpty()){
            when (outletDetailBean.correctionMeasures) {
                "截污纳管并保留" -> {
                    findViewById<EditText>(R.id.edt_varoez_4_correction_measures_comment).setText(
                        outletDetailBean.correctionMeasuresComment
                    )
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment).visibility =
                        View.VISIBLE
                }
                else -> {
                    findViewById<EditText>(R.id.edt_varoez_4_correction_measures_comment).setText("")
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment).visibility =
                        View.GONE
                }
            }
        }else{
            findViewById<EditText>(R.id.edt_varoez_4_correction_measures_comment).setText("")
            findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment).visibility =
                View.GONE
        }
        findViewById<EditText>(R.id.edt_varoez_4_correction_cost).setText(outletDetailBean.correctionCost)
        findViewById<TextView>(R.id.tv_varoez_4_designed_finish_time).text =
            outletDetailBean.designedFinishTime
        //aroez_5-----------------------------------------------------
        findViewById<TextView>(R.id.tv_varoez_5_correct_info).text = outletDetailBean.correctInfo
        findViewById<EditText>(R.id.edt_varoez_5_actual_correction_info_comment).setText(
            outletDetailBean.actualCorrectionInfoComment
        )
        findViewById<EditText>(R.id.edt_varoez_5_other_comment).setText(outletDetailBean.otherComment)
        findViewById<EditText>(R.id.edt_varoez_5_provematerialmenu).setText(outletDetailBean.proveMaterialMenu)
        // Only 正在整改 shows the correcting-type row with its stored value. Any other value hides the
        // row and blanks its text.
        when (outletDetailBean.correctInfo) {
            "正在整改" -> {
                findViewById<LinearLayout>(R.id.ll_varoez_5_correcting_types).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tv_varoez_5_correcting_type).text =
                    outletDetailBean.correctingTypes
            }
            else -> {
                findViewById<LinearLayout>(R.id.ll_varoez_5_correcting_types).visibility =
                    View.GONE
                findViewById<TextView>(R.id.tv_varoez_5_correcting_type).text = ""
            }
        }
        correctEditClosePicAdapter!!.setNewInstance(closePicCorrectList)//设置数据
        correctEditRemotePicAdapter!!.setNewInstance(remotePicCorrectList)//设置数据
        editDocAdapter!!.setNewInstance(docFilesList)
        // Every load ends on tab 1 with all tabs enabled. In 编辑 mode clickEdit runs afterwards and
        // may move to tab 5 and disable the others. In 查看 mode the sections stay locked as
        // initView left them.
        changeTitleStatus("showdata0", 1, true, true, true, true, true)
        if (intent.getStringExtra("INTENT_TYPE") == "编辑") {
            clickEdit()
        }
    }

    /**
     * Turns a parameter set from the presenter into a choice dialog. For most keys, Gson parses
     * the matching field's string form as a list of strings. 排口类型 opens its own dialog instead and
     * leaves the list empty. Unlisted keys, and fields that parse to an empty list, end in the
     * 暂无可选择数据 toast.
     */
    override fun showChoiceParams(typeFlag: String, choiceParamsBean: ChoiceParamsBean) {
        JsonUtil.initGson()
        // The TypeToken keeps the generic List<String?> type at runtime, so Gson builds a list of
        // strings.
        val type = object : TypeToken<List<String?>>() {}.type
        var list: List<String?> = ArrayList()
        when (typeFlag) {
            "排口周边环境" -> list = Gson().fromJson<List<String?>>(choiceParamsBean.surroundings.toString(), type)
            "所在水功能区" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.waterFunctionAreas.toString(), type)

            "排入水体目标" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.waterQualityTargets.toString(), type)

            "排入河流名称" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.rivers.toString(), type)


            "整改落实情况" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.correctInfoes.toString(), type)

            "整改时间安排" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.correctingTypes.toString(), type)

            "整改措施" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.correctionMeasures.toString(), type)

            "排口规模" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.outletScales.toString(), type)

            "排口类型" -> {
                // The outlet-type dialog opens only when there are types. With none, nothing is
                // shown at all, because the empty-list toast below also skips this key.
                if (choiceParamsBean.outletTypes.size > 0) {
                    DialogUtils.multipleChoiceDialog1(
                        this,
                        "排口类型",
                        choiceParamsBean.outletTypes,
                        object : DialogUtils.OutletTypeChoice {
                            // The region callback of the outlet-type interface is not needed here
                            // and does nothing.
                            override fun choiceLocal(
                                province: Province?,
                                city: City?,
                                county: County?,
                                street: Street?
                            ) {
                            }

                            // The chosen code is passed to the presenter, and only the name is put
                            // in the text view.
                            override fun choiceOutlet(outletTypeCode: String, outletTypeName: String) {
                                presenter.setOutletTypeCode(outletTypeCode)
                                val tv_varoez_1_outlettype: TextView =
                                    this@ZengOutletEditAct.findViewById(R.id.tv_varoez_1_outlettype)
                                tv_varoez_1_outlettype.text = outletTypeName
                            }
                        })

                }
            }

            "排放方式" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.drainTypes.toString(), type)
            "入河方式" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.outletIntoRiverForms.toString(), type)
            "位于河流哪一侧" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.outletPositions.toString(), type)
        }
        if (list.size == 0) {
            // The outlet type uses its own dialog above, so no hint is shown for it
            if ("排口类型" != typeFlag) {
                StringUtils.show("暂无可选择数据")
            }
        } else {
            Timber.e("参数列表=" + list.size + " " + Gson().toJson(list))
            // Nulls are removed before the dialog sees the list, and the chosen string is written
            // back according to typeFlag. A key with no branch in clickRiver, such as 所在水功能区,
            // still opens the dialog, but picking a value changes nothing.
            DialogUtils.showChoiceStringDialog(
                this,
                typeFlag,
                list.filterNotNull().toMutableList(),
                object : DialogUtils.RiverChoice {
                    override fun clickRiver(name: String) {
                        when (typeFlag) {
                            "排入水体目标" -> {
                                val tv_varoez_2_waterqualitytarget: TextView =
                                    findViewById(R.id.tv_varoez_2_waterqualitytarget)
                                tv_varoez_2_waterqualitytarget.text = name
                            }

                            "排入河流名称" -> {
                                val tv_varoez_2_river_discharged_rivername: TextView =
                                    findViewById(R.id.tv_varoez_2_river_discharged_rivername)
                                tv_varoez_2_river_discharged_rivername.text = name
                            }

                            "排口周边环境" -> {
                                val tv_varoez_2_surroundings: TextView = findViewById(R.id.tv_varoez_2_surroundings)
                                tv_varoez_2_surroundings.text = name
                            }

                            "整改时间安排" -> {
                                val tv_varoez_5_correcting_type: TextView = findViewById(R.id.tv_varoez_5_correcting_type)
                                tv_varoez_5_correcting_type.text = name
                            }

                            "整改落实情况" -> {
                                val tv_varoez_5_correct_info: TextView = findViewById(R.id.tv_varoez_5_correct_info)
                                tv_varoez_5_correct_info.text = name
                                // Choosing 正在整改 shows the correcting-type row. Any other choice
                                // hides the row but keeps any earlier correcting-type text.
                                if ("正在整改" != name) {
                                    val ll_varoez_5_correcting_types = findViewById<LinearLayout>(R.id.ll_varoez_5_correcting_types)
                                    ll_varoez_5_correcting_types.visibility = View.GONE
                                } else {
                                    val ll_varoez_5_correcting_types = findViewById<LinearLayout>(R.id.ll_varoez_5_correcting_types)
                                    ll_varoez_5_correcting_types.visibility = View.VISIBLE
                                }
                            }

                            "入河方式" -> {
                                val tv_varoez_2_into_riverform: TextView = findViewById(R.id.tv_varoez_2_into_riverform)
                                tv_varoez_2_into_riverform.text = name
                                // 其他 shows the other-form row. Any other choice hides the row
                                // without clearing its text, while showData clears it in the same
                                // case.
                                if ("其他" != name) {
                                    val ll_varoez_2_other_riverform = findViewById<LinearLayout>(R.id.ll_varoez_2_other_riverform)
                                    ll_varoez_2_other_riverform.visibility = View.GONE
                                } else {
                                    val ll_varoez_2_other_riverform = findViewById<LinearLayout>(R.id.ll_varoez_2_other_riverform)
                                    ll_varoez_2_other_riverform.visibility = View.VISIBLE
                                }
                            }

                            "排口规模" -> {
                                val tv_varoez_1_scale: TextView = findViewById(R.id.tv_varoez_1_scale)
                                tv_varoez_1_scale.text = name
                            }

                            "排放方式" -> {
                                val tv_varoez_2_draintype: TextView = findViewById(R.id.tv_varoez_2_draintype)
                                tv_varoez_2_draintype.text = name
                            }

                            "整改措施" -> {
                                val tv_varoez_4_correction_measures: TextView =
                                    findViewById(R.id.tv_varoez_4_correction_measures)
                                tv_varoez_4_correction_measures.text = name
                                // 截污纳管并保留 shows the measures-comment row. Any other measure hides
                                // the row and keeps its text.
                                if ("截污纳管并保留" != name) {
                                    val ll_varoez_4_correction_measures_comment =
                                        findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment)
                                    ll_varoez_4_correction_measures_comment.visibility = View.GONE
                                } else {
                                    val ll_varoez_4_correction_measures_comment =
                                        findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment)
                                    ll_varoez_4_correction_measures_comment.visibility = View.VISIBLE
                                }
                            }

                            "位于河流哪一侧" -> {
                                val tv_varoez_1_outlet_position: TextView = findViewById(R.id.tv_varoez_1_outlet_position)
                                tv_varoez_1_outlet_position.text = name
                            }
                        }
                    }
                })
        }
    }

    /**
     * Replaces the basic close-shot list with the given one, and the log lines record its content
     * and size. The three setters that follow do the same for their own adapters.
     */
    override fun setClosePicData(picList: MutableList<PicFilesBean>) {
        Timber.e("基本信息----近景图=" + Gson().toJson(picList))
        Timber.e("基本信息----近景图大小=" + picList.size)
        editClosePicAdapter!!.setNewInstance(picList)
    }

    override fun setClosePicDataCorrect(picList: MutableList<PicFilesBean>) {
        Timber.e("整改措施----近景图=" + Gson().toJson(picList))
        Timber.e("整改措施----近景图大小=" + picList.size)
        correctEditClosePicAdapter!!.setNewInstance(picList)
    }

    override fun setRemotePicData(picList: MutableList<PicFilesBean>) {
        Timber.e("基本信息----远景图=" + Gson().toJson(picList))
        Timber.e("基本信息----远景图大小=" + picList.size)
        editRemotePicAdapter!!.setNewInstance(picList)
    }

    override fun setRemotePicDataCorrect(picList: MutableList<PicFilesBean>) {
        Timber.e("整改措施----远景图=" + Gson().toJson(picList))
        Timber.e("整改措施----远景图大小=" + picList.size)
        correctEditRemotePicAdapter!!.setNewInstance(picList)
    }

    /**
     * Redraws all four picture grids without swapping lists, so it only shows changes made to the
     * lists the adapters already hold.
     */
    override fun refreshAdapter() {
        editClosePicAdapter!!.notifyDataSetChanged()
        correctEditClosePicAdapter!!.notifyDataSetChanged()
        editRemotePicAdapter!!.notifyDataSetChanged()
        correctEditRemotePicAdapter!!.notifyDataSetChanged()
    }

    /**
     * Replaces the document list. refreshDocAdapter only redraws the list the adapter currently
     * holds.
     */
    override fun setDocData(docList: MutableList<DocFilesBean>) {
        Timber.e("监听大小=" + docList.size)
        editDocAdapter!!.setNewInstance(docList)
    }

    override fun refreshDocAdapter() {
        editDocAdapter!!.notifyDataSetChanged()
    }

    /*状态、不可填写*/
    private fun noCanEdit1() {
        // Locking section 1 asks the presenter to hide the add tiles of the close and remote grids
        // and to turn off picture deletion for section 1. It then shows the show-map button, which
        // canEdit1 hides again.
        presenter.changeAddPicButton("隐藏",null,"close")
        presenter.changeAddPicButton("隐藏",null,"remote")
        presenter.clickPicDelChange("1",false)
        findViewById<Button>(R.id.tv_aroez1_show_map).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_varoez_1_location).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_1_outlet_map_siting).isEnabled = false
        // Edit boxes are locked through focus instead of isEnabled, so they keep their text but
        // cannot be typed into. Pickers and rows are disabled instead, which stops their click
        // listeners from running.
        findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).isFocusable = false
        findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).isFocusableInTouchMode = false
        // Only the group's children are disabled. The group keeps its checked-change listener.
        disableRadioGroup(findViewById<RadioGroup>(R.id.rgbtn_varoez_1_codeistrue))
        findViewById<TextView>(R.id.tv_varoez_1_outlet_position).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_1_scale).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_1_scale).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_1_outlettype).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_1_outlettype).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_1_builddate).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_1_builddate).isEnabled = false
        findViewById<EditText>(R.id.edt_varoez_1_datasource).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_datasource).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_1_actualcode).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_actualcode).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_1_unitname).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_unitname).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_1_creditcode).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_creditcode).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_1_industryname).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_industryname).isFocusableInTouchMode = false
    }
    /**
     * Locks section 2: the shape buttons, the five list pickers and their rows, and the size,
     * other-form, distance, protected-area and water-area edit boxes. This section has no pictures
     * or documents, so the presenter is not called.
     */
    private fun noCanEdit2() {
        disableRadioGroup(findViewById<RadioGroup>(R.id.rgbtn_varoez_2_outletShape))
        findViewById<TextView>(R.id.tv_varoez_2_draintype).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_2_draintype).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_2_river_discharged_rivername).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_2_river_discharged_rivername).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_2_into_riverform).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_2_into_riverform).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_2_surroundings).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_2_surroundings).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_2_waterqualitytarget).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_2_waterqualitytarget).isEnabled = false
        findViewById<EditText>(R.id.edt_varoez_2_diameter).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_diameter).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_length).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_length).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_width).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_width).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_other_riverform).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_other_riverform).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_distance2closestdownstreamintake).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_distance2closestdownstreamintake).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_protected_area).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_protected_area).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_firstWaterFunctionalAreaName).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_firstWaterFunctionalAreaName).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_secondWaterFunctionalAreaName).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_secondWaterFunctionalAreaName).isFocusableInTouchMode = false
    }
    /**
     * Locks section 3: the monitoring buttons and the register and measurement edit boxes. Like
     * section 2, it needs no presenter call.
     */
    private fun noCanEdit3() {
        disableRadioGroup(findViewById<RadioGroup>(R.id.rgbtn_varoez_3_ismonitored))
        findViewById<EditText>(R.id.edt_varoez_3_register_info).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_register_info).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_designed_discharge).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_designed_discharge).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_actual_discharge).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_actual_discharge).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_do_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_do_value).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_cod_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_cod_value).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_bod_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_bod_value).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_nh3n_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_nh3n_value).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_tp_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_tp_value).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_other_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_other_value).isFocusableInTouchMode = false
    }

    //region 不可编辑

    /**
     * 4、排查整治信息  部分控件不可编辑
     */
    private fun noCanEdit4() {
        // Uses the synthetic view properties instead of findViewById. Both reach the same views of
        // this layout.
        disableRadioGroup(rgbtn_varoez_4_correctionIsNeeded)
        tv_varoez_4_correction_measures.isEnabled = false
        rl_varoez_4_correction_measures.isEnabled = false
        tv_varoez_4_designed_finish_time.isEnabled = false
        rl_varoez_4_designed_finish_time.isEnabled = false
        edt_varoez_4_reasonForCorrectionNotNeeded.isFocusable = false
        edt_varoez_4_reasonForCorrectionNotNeeded.isFocusableInTouchMode = false
        edt_varoez_4_correction_measures_comment.isFocusable = false
        edt_varoez_4_correction_measures_comment.isFocusableInTouchMode = false
        edt_varoez_4_correction_cost.isFocusable = false
        edt_varoez_4_correction_cost.isFocusableInTouchMode = false
    }

    /**
     * 5、整治实施信息  部分控件不可编辑
     */
    private fun noCanEdit5() {
        // Asks the presenter to hide the correction grids' add tiles and to turn off section 5
        // picture deletion, then hides the document add icon.
        presenter.changeAddPicButton("隐藏", null, "close_Correct")
        presenter.changeAddPicButton("隐藏", null, "remote_Correct")
        presenter.clickPicDelChange("5", false)
        img_varoez5_doc_add.visibility = View.GONE
        tv_varoez_5_correct_info.isEnabled = false
        rl_varoez_5_correct_info.isEnabled = false
        tv_varoez_5_correcting_type.isEnabled = false
        rl_varoez_5_correcting_type.isEnabled = false
        edt_varoez_5_actual_correction_info_comment.isFocusable = false
        edt_varoez_5_actual_correction_info_comment.isFocusableInTouchMode = false
        edt_varoez_5_other_comment.isFocusable = false
        edt_varoez_5_other_comment.isFocusableInTouchMode = false
        edt_varoez_5_provematerialmenu.isFocusable = false
        edt_varoez_5_provematerialmenu.isFocusableInTouchMode = false
    }

    //endregion

    /**
     * 1、日常巡查
     */
    private fun canEdit1() {
        // Reverses noCanEdit1. The presenter shows the add tiles and allows deletion for section
        // 1, and the show-map button stays hidden while the location can be edited.
        presenter.changeAddPicButton("显示", null, "close")
        presenter.changeAddPicButton("显示", null, "remote")
        presenter.clickPicDelChange("1", true)
        tv_aroez1_show_map.visibility = View.GONE
        tv_varoez_1_location.isEnabled = true
        rl_varoez_1_outlet_map_siting.isEnabled = true
        edt_varoez_1_local_detail.isFocusable = true
        edt_varoez_1_local_detail.isFocusableInTouchMode = true
        enableRadioGroup(rgbtn_varoez_1_codeistrue)
        tv_varoez_1_outlet_position.isEnabled = true
        tv_varoez_1_scale.isEnabled = true
        rl_varoez_1_scale.isEnabled = true
        tv_varoez_1_outlettype.isEnabled = true
        rl_varoez_1_outlettype.isEnabled = true
        tv_varoez_1_builddate.isEnabled = true
        rl_varoez_1_builddate.isEnabled = true
        edt_varoez_1_datasource.isFocusable = true
        edt_varoez_1_datasource.isFocusableInTouchMode = true
        edt_varoez_1_outlet_newname.isFocusable = true
        edt_varoez_1_outlet_newname.isFocusableInTouchMode = true
        edt_varoez_1_actualcode.isFocusable = true
        edt_varoez_1_actualcode.isFocusableInTouchMode = true
        edt_varoez_1_unitname.isFocusable = true
        edt_varoez_1_unitname.isFocusableInTouchMode = true
        edt_varoez_1_creditcode.isFocusable = true
        edt_varoez_1_creditcode.isFocusableInTouchMode = true
        edt_varoez_1_industryname.isFocusable = true
        edt_varoez_1_industryname.isFocusableInTouchMode = true
    }

    /**
     *  2、排口信息
     */
    private fun canEdit2() {
        // Reverses noCanEdit2 control by control. A field added to one of these two methods must
        // be added to the other.
        enableRadioGroup(rgbtn_varoez_2_outletShape)
        tv_varoez_2_draintype.isEnabled = true
        rl_varoez_2_draintype.isEnabled = true
        tv_varoez_2_river_discharged_rivername.isEnabled = true
        rl_varoez_2_river_discharged_rivername.isEnabled = true
        tv_varoez_2_into_riverform.isEnabled = true
        rl_varoez_2_into_riverform.isEnabled = true
        tv_varoez_2_surroundings.isEnabled = true
        rl_varoez_2_surroundings.isEnabled = true
        tv_varoez_2_waterqualitytarget.isEnabled = true
        rl_varoez_2_waterqualitytarget.isEnabled = true
        edt_varoez_2_diameter.isFocusable = true
        edt_varoez_2_diameter.isFocusableInTouchMode = true
        edt_varoez_2_length.isFocusable = true
        edt_varoez_2_length.isFocusableInTouchMode = true
        edt_varoez_2_width.isFocusable = true
        edt_varoez_2_width.isFocusableInTouchMode = true
        edt_varoez_2_other_riverform.isFocusable = true
        edt_varoez_2_other_riverform.isFocusableInTouchMode = true
        edt_varoez_2_distance2closestdownstreamintake.isFocusable = true
        edt_varoez_2_distance2closestdownstreamintake.isFocusableInTouchMode = true
        edt_varoez_2_protected_area.isFocusable = true
        edt_varoez_2_protected_area.isFocusableInTouchMode = true
        edt_varoez_2_firstWaterFunctionalAreaName.isFocusable = true
        edt_varoez_2_firstWaterFunctionalAreaName.isFocusableInTouchMode = true
        edt_varoez_2_secondWaterFunctionalAreaName.isFocusable = true
        edt_varoez_2_secondWaterFunctionalAreaName.isFocusableInTouchMode = true
    }

    /**
     * 是否允许编辑 3. 安装与运行情况.
     */
    private fun canEdit3() {
        // Reverses noCanEdit3 for the monitoring buttons and the nine edit boxes.
        enableRadioGroup(findViewById<RadioGroup>(R.id.rgbtn_varoez_3_ismonitored))

        findViewById<EditText>(R.id.edt_varoez_3_register_info).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_3_register_info).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_3_designed_discharge).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_3_designed_discharge).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_3_actual_discharge).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_3_actual_discharge).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_3_do_value).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_3_do_value).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_3_cod_value).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_3_cod_value).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_3_bod_value).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_3_bod_value).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_3_nh3n_value).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_3_nh3n_value).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_3_tp_value).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_3_tp_value).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_3_other_value).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_3_other_value).isFocusableInTouchMode = true
    }

    /**
     * 是否允许编辑 4.
     */
    private fun canEdit4() {
        // Reverses noCanEdit4. Row visibility inside the section is left to the correction-needed
        // buttons and to showData.
        enableRadioGroup(findViewById<RadioGroup>(R.id.rgbtn_varoez_4_correctionIsNeeded))
        findViewById<TextView>(R.id.tv_varoez_4_correction_measures).isEnabled = true
        findViewById<RelativeLayout>(R.id.rl_varoez_4_correction_measures).isEnabled = true

        findViewById<TextView>(R.id.tv_varoez_4_designed_finish_time).isEnabled = true
        findViewById<RelativeLayout>(R.id.rl_varoez_4_designed_finish_time).isEnabled = true

        findViewById<EditText>(R.id.edt_varoez_4_reasonForCorrectionNotNeeded).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_4_reasonForCorrectionNotNeeded).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_4_correction_measures_comment).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_4_correction_measures_comment).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_4_correction_cost).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_4_correction_cost).isFocusableInTouchMode = true
    }

    /**
     * 是否允许编辑 是否编辑5. 规范整改过程.
     */
    private fun canEdit5() {
        // Reverses noCanEdit5, including the presenter calls for the correction picture grids and
        // the document add icon. clickEdit calls it alone for the correction stage.
        presenter.changeAddPicButton("显示", null, "close_Correct")
        presenter.changeAddPicButton("显示", null, "remote_Correct")
        presenter.clickPicDelChange("5", true)
        findViewById<ImageView>(R.id.img_varoez5_doc_add).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_varoez_5_correct_info).isEnabled = true
        findViewById<RelativeLayout>(R.id.rl_varoez_5_correct_info).isEnabled = true

        findViewById<TextView>(R.id.tv_varoez_5_correcting_type).isEnabled = true
        findViewById<RelativeLayout>(R.id.rl_varoez_5_correcting_type).isEnabled = true

        findViewById<EditText>(R.id.edt_varoez_5_actual_correction_info_comment).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_5_actual_correction_info_comment).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_5_other_comment).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_5_other_comment).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_varoez_5_provematerialmenu).isFocusable = true
        findViewById<EditText>(R.id.edt_varoez_5_provematerialmenu).isFocusableInTouchMode = true
    }


    /**
     * 检查必填数据.
     */
    private fun checkNecessaryData(): Boolean { // 1-地址详述
        // Checks run in a fixed order and stop at the first failure, selecting the tab that holds
        // the field: outlet type, then location, both on tab 1, then river name on tab 2. Location
        // needs both coordinate texts and all four region fields. For example, a located record
        // with no river chosen passes the first two checks and fails the third.
        inputStreetNum = findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).text.toString().trim()
        Timber.e("必填数据--地址--经度=${findViewById<TextView>(R.id.tv_aroez_longitude).text.toString().trim()} --纬度=${findViewById<TextView>(R.id.tv_aroez_latitude).text.toString().trim()}--省=${inputProvince}--市=${inputCity}--区县=${inputDistrict}--乡镇=${inputStreet}")
// 1-排口类型
        Timber.e("必填数据--1--排口类型=${findViewById<TextView>(R.id.tv_varoez_1_outlettype).text.toString().trim()}")
// 2-河流名称
        Timber.e("必填数据--2--河流名称=${findViewById<TextView>(R.id.tv_varoez_2_river_discharged_rivername).text.toString().trim()}")
        // Text that is empty after trimming counts as empty, so whitespace-only text fails in the
        // same way.
        if (findViewById<TextView>(R.id.tv_varoez_1_outlettype).text.toString().trim() == "") {
            StringUtils.show("请选择排口类型")
            findViewById<RadioButton>(R.id.tv_varoezbc_tag1).isChecked = true
            return false
        } else if (findViewById<TextView>(R.id.tv_aroez_longitude).text.toString().trim() == "" || findViewById<TextView>(R.id.tv_aroez_latitude).text.toString()
                .trim() == "" || inputProvince == "" || inputCity == "" || inputDistrict == "" || inputStreet == "") {
            StringUtils.show("请输入所在区域")
            findViewById<RadioButton>(R.id.tv_varoezbc_tag1).isChecked = true
            return false
        } else if (findViewById<TextView>(R.id.tv_varoez_2_river_discharged_rivername).text.toString().trim() == "") {
            StringUtils.show("请选择排入河流名称")
            findViewById<RadioButton>(R.id.tv_varoezbc_tag2).isChecked = true
            return false
        } else {
            return true
        }
    }

    /**
     * Handles picker results by request code: 5 is the close picture, 6 remote, 7 close
     * correction, 8 remote correction, and 2 a document. Results other than RESULT_OK, and codes
     * not listed, are ignored. Every handled branch dereferences data with !!, so a successful
     * result must carry an intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.e(" \n选择文件或图片的返回路径参数：requestCode=$requestCode \nresultCode=$resultCode \ndata=$data\n ")
        when (requestCode) {
            8 -> if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data!!)
                Timber.e("图片路/径为：" + Gson().toJson(selectList))
                // Each selected image is handled on its own. When FileSizeUtil reports a size
                // above 200, the image is compressed once more and the new file is used. Otherwise
                // the picker's compressed file is used as is. In both cases the bean has an empty
                // url, is marked removable, gets typeFlag 1 and takes its name from the file.
                for (media: LocalMedia in selectList) {
                    Timber.e("压缩路径=" + media.compressPath)
                    Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(media.compressPath))
                    // 测试压缩处理
                    if (FileSizeUtil.getAutoFileOrFilesSizeDouble(media.compressPath) > 200) {
                        // compressorTest must return a file, because a null result throws through
                        // !!.
                        val newFile: File = FileCompressUtil.compressorTest(this, File(media.compressPath))!!
                        Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(newFile.path))
                        // 添加图片
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.showCloseFlag = true
                        picFilesBean.localPath = newFile.path
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = newFile.name
                        picFilesBean.foreverName = newFile.name
                        // The key remote_Correct sends the picture to the correction remote grid,
                        // and the presenter makes the list change.
                        presenter.changeAddPicButton("新增", picFilesBean, "remote_Correct")
                    } else {
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.showCloseFlag = true
                        picFilesBean.localPath = media.compressPath
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = File(media.compressPath).name
                        picFilesBean.foreverName = File(media.compressPath).name
                        presenter.changeAddPicButton("新增", picFilesBean, "remote_Correct")
                    }
                }
            }
            7 -> if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data!!)
                Timber.e("图片路/径为：" + Gson().toJson(selectList))
                // Same handling as request code 8, but with the key close_Correct for the
                // correction close grid.
                for (media: LocalMedia in selectList) {
                    Timber.e("压缩路径=" + media.compressPath)
                    Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(media.compressPath))
                    // 测试压缩处理
                    if (FileSizeUtil.getAutoFileOrFilesSizeDouble(media.compressPath) > 200) {
                        val newFile: File = FileCompressUtil.compressorTest(this, File(media.compressPath))!!
                        Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(newFile.path))
                        // 添加图片
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.showCloseFlag = true
                        picFilesBean.localPath = newFile.path
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = newFile.name
                        picFilesBean.foreverName = newFile.name
                        presenter.changeAddPicButton("新增", picFilesBean, "close_Correct")
                    } else {
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.showCloseFlag = true
                        picFilesBean.localPath = media.compressPath
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = File(media.compressPath).name
                        picFilesBean.foreverName = File(media.compressPath).name
                        presenter.changeAddPicButton("新增", picFilesBean, "close_Correct")
                    }
                }
            }
            //新增-出口
            6 -> if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data!!)
                Timber.e("图片路/径为：" + Gson().toJson(selectList))
                // Same handling again, with the key remote for the basic remote grid.
                for (media: LocalMedia in selectList) {
                    Timber.e("压缩路径=" + media.compressPath)
                    Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(media.compressPath))
                    // 测试压缩处理
                    if (FileSizeUtil.getAutoFileOrFilesSizeDouble(media.compressPath) > 200) {
                        val newFile: File = FileCompressUtil.compressorTest(this, File(media.compressPath))!!
                        Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(newFile.path))
                        // 添加图片
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.showCloseFlag = true
                        picFilesBean.localPath = newFile.path
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = newFile.name
                        picFilesBean.foreverName = newFile.name
                        presenter.changeAddPicButton("新增", picFilesBean, "remote")
                    } else {
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.showCloseFlag = true
                        picFilesBean.localPath = media.compressPath
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = File(media.compressPath).name
                        picFilesBean.foreverName = File(media.compressPath).name
                        presenter.changeAddPicButton("新增", picFilesBean, "remote")
                    }
                }
            }
            //新增-图片回显
            5 -> if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data!!)
                Timber.e("图片路/径为：" + Gson().toJson(selectList))
                // Same handling, with the key close for the basic close grid. This branch also
                // logs each finished bean.
                for (media: LocalMedia in selectList) {
                    Timber.e("压缩路径=" + media.compressPath)
                    Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(media.compressPath))
                    // 测试压缩处理
                    if (FileSizeUtil.getAutoFileOrFilesSizeDouble(media.compressPath) > 200) {
                        val newFile: File = FileCompressUtil.compressorTest(this, File(media.compressPath))!!
                        Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(newFile.path))
                        // 添加图片
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.showCloseFlag = true
                        picFilesBean.localPath = newFile.path
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = newFile.name
                        picFilesBean.foreverName = newFile.name
                        Timber.e("新增图查看=" + Gson().toJson(picFilesBean))
                        presenter.changeAddPicButton("新增", picFilesBean, "close")
                    } else {
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.showCloseFlag = true
                        picFilesBean.localPath = media.compressPath
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = File(media.compressPath).name
                        picFilesBean.foreverName = File(media.compressPath).name
                        presenter.changeAddPicButton("新增", picFilesBean, "close")
                    }
                }
            }
            //新增-文档
            2 -> if (resultCode == Activity.RESULT_OK) {
                // 根据用户选择的文件路径获取文件
                // 选择结果回调
                val uri: Uri? = data!!.data
                Timber.e("文件路径为0：$uri")
                // FileUtil resolves the content uri to a file path. Both the uri and the path are
                // dereferenced with !!.
                val path = FileUtil.getLocalPath(this, uri!!)
                Timber.e("文件路径为1：$path")
                // The suffix is the text after the last dot. For a path ending in report.docx,
                // that gives docx. With no dot, lastIndexOf returns -1, so the whole path becomes
                // the suffix and isDoc decides.
                val suffix: String = path!!.substring(path.lastIndexOf(".") + 1)
                if (FileUtil.isDoc(suffix)) {
                    val docFile = DocFilesBean()
                    docFile.url = ""
                    docFile.showCloseFlag = true
                    docFile.typeFlag = "1"
                    docFile.localPath = path
                    docFile.name = File(path).name
                    // Only files that FileUtil.isDoc accepts reach the presenter, as removable
                    // local documents with an empty url and typeFlag 1.
                    presenter.addDocFile(docFile)
                } else {
                    StringUtils.show("请选择文本文档")
                }
            }
            else -> {}
        }
    }

    /**
     * The map calls this as a LocationSource, and initView calls it directly in 新增 mode. The
     * listener is always replaced, but a client is built only when none exists, so a second call
     * during a running request does not start another one.
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
        mListener = onLocationChangedListener
        if (mLocationClient == null) {
            // 初始化定位
            mLocationClient = AMapLocationClient(this)
            // 初始化定位参数
            mLocationOption = AMapLocationClientOption()
            // 设置定位回调监听
            mLocationClient!!.setLocationListener(this)
            // 设置为高精度定位模式
            mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // 设置定位参数
            mLocationOption!!.isOnceLocation = true
            // isOnceLocation asks the client for a single result. onLocationChanged then tears the
            // client down.
            mLocationClient!!.setLocationOption(mLocationOption)
            // 启动定位
            mLocationClient!!.startLocation()
        }
    }

    /**
     * 定位结果回调：成功时填入经纬度与地址并停止定位，失败时提示错误码并停止定位
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // Ignores results once the gate listener is cleared, and ignores null locations. On
        // success it writes the coordinates, the five address fields, the location text and the
        // detail box, and passes the street to the presenter as the town. On failure it shows the
        // error code followed by the error info.
        Timber.e("定位信息为=4444444${Gson().toJson(amapLocation)}")
        if (mListener != null && amapLocation != null) {
            if (amapLocation?.errorCode == AMapLocation.LOCATION_SUCCESS) {
            /***********************************定位成功回调信息，设置相关消息*****************************/
                val mapLatLon2 = LatLng(amapLocation.latitude, amapLocation.longitude)
                val location_map = mapLatLon2

                val mShowLocLng2 = location_map.longitude //也获取经度
                val mShowLocLat2 = location_map.latitude  //获取纬度

                // Coordinates are shown as plain Double strings. checkNecessaryData and the
                // show-map button read this same text back.
                findViewById<TextView>(R.id.tv_aroez_longitude).text = mShowLocLng2.toString() //经度
                findViewById<TextView>(R.id.tv_aroez_latitude).text = mShowLocLat2.toString()



                // Province, city, district and street fill the region fields, and streetNum fills
                // the detail. This path overwrites anything chosen earlier in the region dialog.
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

                findViewById<TextView>(R.id.tv_varoez_1_location).text = "${inputProvince}${inputCity}${inputDistrict}${inputStreet}" //区域地址
                findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).setText("${inputStreetNum}")

                presenter.setTown(inputStreet)
                /*****************************定位成功后，就可以停止定位，这样就不会再运行***************************/
                mListener = null
                // Both branches stop, destroy and null the client. The next activate builds a new
                // client, and the cleared gate drops any later callback.
                mLocationClient!!.stopLocation()
                mLocationClient!!.onDestroy()
                mLocationClient = null

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                StringUtils.show(amapLocation?.errorCode.toString() + amapLocation?.errorInfo)
  /*****************************定位失败后，就可以停止定位，这样就不会再运行***************************/
                mListener = null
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
        // Clears the gate and tears down the client the same way as after a location result.
        Timber.e("定位信息为=3333333")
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
        // EventBus delivers MapChoiceAddress here on the main thread. This method shares its name
        // with the picture handler below, and EventBus tells the two apart by event class. The log
        // lines only dump parts of the picked address.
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

        // Every location field is cleared before the new values are written, so a value absent
        // from the pick cannot leave the previous one behind.
        findViewById<TextView>(R.id.tv_aroez_longitude).text = "" //经度
        findViewById<TextView>(R.id.tv_aroez_latitude).text = ""
        findViewById<TextView>(R.id.tv_varoez_1_location).text = "" //区域地址
        findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).setText("")

        inputProvince = ""
        inputCity = ""
        inputDistrict = ""
        inputStreet = ""
        inputStreetNum = ""

        // The township fills the street level of the region. The displayed text joins the four
        // parts in the same order as the other sources.
        inputProvince = address.address.province //省
        inputCity = address.address.city //城市
        inputDistrict = address.address.district //区县
        inputStreet = address.address.township //街道

        findViewById<TextView>(R.id.tv_varoez_1_location).text = "${address.address.province}${address.address.city}${address.address.district}${address.address.township}" //区域地址

        findViewById<TextView>(R.id.tv_aroez_longitude).text = address.latLng.longitude.toString()
        findViewById<TextView>(R.id.tv_aroez_latitude).text = address.latLng.latitude.toString()

        // 详细地址依次取邻里、建筑、第一条道路名称
        if (address.address.neighborhood.trim().length > 0) {
            // The detail comes from the first non-blank value among neighborhood, building and the
            // first road's name. If all three are empty, it stays blank for the user to type. For
            // example, a blank neighborhood and a named building give the building. The field
            // stores the trimmed value while the box gets the untrimmed text, but
            // checkNecessaryData re-reads and trims the box.
            inputStreetNum = "${address.address.neighborhood.trim()}" //详细地址 //特殊说明：有时候邻里信息可能为空，要通过编辑框输入
            findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).setText("${address.address.neighborhood}")
        } else if (address.address.building.trim().length > 0) {
            inputStreetNum = "${address.address.building.trim()}" //详细地址 //特殊说明：有时候邻里信息可能为空，要通过编辑框输入
            findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).setText("${address.address.building}")
        } else {
            if (address.address.roads.size > 0) {
                inputStreetNum = address.address.roads[0].name //详细地址 //特殊说明：有时候邻里信息可能为空，要通过编辑框输入
                findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).setText(address.address.roads[0].name)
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
        // Picture edits made elsewhere arrive as RefreshEditPic and are passed straight to the
        // presenter.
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
        // whatFun is only logged, to show which caller set the tabs. tab selects one of the five
        // tag buttons, and a value outside 1 to 5 leaves the selection unchanged. Each enable flag
        // then sets its own tag's enabled state and text colour.
        Timber.e("调用方法为：${whatFun}")
        when (tab) {
            1 -> {
                findViewById<RadioButton>(R.id.tv_varoezbc_tag1).isChecked = true
            }
            2 -> {
                findViewById<RadioButton>(R.id.tv_varoezbc_tag2).isChecked = true
            }

            3 -> {
                findViewById<RadioButton>(R.id.tv_varoezbc_tag3).isChecked = true
            }

            4 -> {
                findViewById<RadioButton>(R.id.tv_varoezbc_tag4).isChecked = true
            }

            5 -> {
                findViewById<RadioButton>(R.id.tv_varoezbc_tag5).isChecked = true
            }
        }

        if (enable1) {
            findViewById<RadioButton>(R.id.tv_varoezbc_tag1).isEnabled = true
            findViewById<RadioButton>(R.id.tv_varoezbc_tag1).setTextColor(getColor(R.drawable.btn_tab_text_selector))
        } else {
            findViewById<RadioButton>(R.id.tv_varoezbc_tag1).isEnabled = false
            findViewById<RadioButton>(R.id.tv_varoezbc_tag1).setTextColor(getColor(R.color.color_999999))
        }

        if (enable2) {
            findViewById<RadioButton>(R.id.tv_varoezbc_tag2).isEnabled = true
            findViewById<RadioButton>(R.id.tv_varoezbc_tag2).setTextColor(getColor(R.drawable.btn_tab_text_selector))
        } else {
            findViewById<RadioButton>(R.id.tv_varoezbc_tag2).isEnabled = false
            findViewById<RadioButton>(R.id.tv_varoezbc_tag2).setTextColor(getColor(R.color.color_999999))
        }

        if (enable3) {
            findViewById<RadioButton>(R.id.tv_varoezbc_tag3).isEnabled = true
            findViewById<RadioButton>(R.id.tv_varoezbc_tag3).setTextColor(getColor(R.drawable.btn_tab_text_selector))
        } else {
            findViewById<RadioButton>(R.id.tv_varoezbc_tag3).isEnabled = false
            findViewById<RadioButton>(R.id.tv_varoezbc_tag3).setTextColor(getColor(R.color.color_999999))
        }

        if (enable4) {
            findViewById<RadioButton>(R.id.tv_varoezbc_tag4).isEnabled = true
            findViewById<RadioButton>(R.id.tv_varoezbc_tag4).setTextColor(getColor(R.drawable.btn_tab_text_selector))
        } else {
            findViewById<RadioButton>(R.id.tv_varoezbc_tag4).isEnabled = false
            findViewById<RadioButton>(R.id.tv_varoezbc_tag4).setTextColor(getColor(R.color.color_999999))
        }

        if (enable5) {
            findViewById<RadioButton>(R.id.tv_varoezbc_tag5).isEnabled = true
            findViewById<RadioButton>(R.id.tv_varoezbc_tag5).setTextColor(getColor(R.drawable.btn_tab_text_selector))
        } else {
            findViewById<RadioButton>(R.id.tv_varoezbc_tag5).isEnabled = false
            findViewById<RadioButton>(R.id.tv_varoezbc_tag5).setTextColor(getColor(R.color.color_999999))
        }
    }

    /**
     * Enables each direct child of the group. Views nested inside a child are not visited.
     */
    private fun enableRadioGroup(radioGroup: RadioGroup) {
        val childCount = radioGroup.childCount
        for (i in 0 until childCount) {
            val childAt = radioGroup.getChildAt(i)
            childAt.isEnabled = true
        }
    }

    private fun disableRadioGroup(radioGroup: RadioGroup) {
        val childCount = radioGroup.childCount
        for (i in 0 until childCount) {
            val childAt = radioGroup.getChildAt(i)
            childAt.isEnabled = false
        }
    }

    /**
     * Returns the text of the first checked child, or an empty string when no child is checked.
     * Children are cast one by one up to the checked one, so any other view type met first throws
     * ClassCastException.
     */
    fun getRgbtnResult(radioGroup: RadioGroup): String {
        var result: String = ""
        val childCount = radioGroup.childCount
        for (i in 0 until childCount) {
            val childAt = radioGroup.getChildAt(i) as RadioButton
            if (childAt.isChecked) {
                result = childAt.text.toString()
                return result
            }
        }
        return result
    }

    /**
     * Builds a new date picker each time and shows it as a bottom dialog. Only the year, month and
     * day columns are shown, and both date fields use the same title.
     */
    private fun initTimePicker(timeType: String) {
        pvTime = TimePickerBuilder(this) { date, v ->
            val time = AppUtilKotlin.getTime(date) //这里pvTime是直接返回的Date,所以需要自己格式化日期
            // AppUtilKotlin.getTime formats the chosen date, and only its first ten characters are
            // kept. A formatted string shorter than ten characters would make substring throw.
            Timber.e("选中日期=" + time.substring(0, 10))
            when (timeType) {
                "finishTime" -> {
                    findViewById<TextView>(R.id.tv_varoez_4_designed_finish_time).text =
                        time.substring(0, 10)
                }
                "buildTime" -> {
                    findViewById<TextView>(R.id.tv_varoez_1_builddate).text =
                        time.substring(0, 10)

                }
            }
        }
            .setType(booleanArrayOf(true, true, true, false, false, false)) //年月日时分秒 的显示与否，不设置则默认全部显示
            .isDialog(true) //默认设置false ，内部实现将DecorView 作为它的父控件。
            .setLineSpacingMultiplier(2.4f)
            .setTitleText("创建时间")
            .build()
        // When the picker exposes a dialog, its container is made full width with no side margins.
        // The dialog window then slides in with the picker animation, sits at the bottom and dims
        // what lies behind it to 0.3.
        val mDialog: Dialog? = pvTime!!.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime!!.dialogContainerLayout.layoutParams = params
            val dialogWindow: Window? = mDialog.window
            dialogWindow?.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
            dialogWindow?.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            dialogWindow?.setDimAmount(0.3f)
            mDialog.show()
        }
    }

    /**
     * Shows and hides dependent rows when a radio group changes. group is dereferenced with !!.
     * Groups or button ids that have no branch here change nothing.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (group!!.id) {
            // Checking rb_varoez_1_linyudibie_lingji shows and enables the actual-code box.
            // Checking rb_varoez_1_linyudibie_fei hides it, disables it and clears its text.
            R.id.rg_varoez_1_linyudibie -> when (checkedId) {
                R.id.rb_varoez_1_linyudibie_lingji -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_1_actualcode).visibility =
                        View.VISIBLE
                    findViewById<EditText>(R.id.edt_varoez_1_actualcode).isEnabled = true
                }
                R.id.rb_varoez_1_linyudibie_fei -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_1_actualcode).visibility = View.GONE
                    findViewById<EditText>(R.id.edt_varoez_1_actualcode).isEnabled = false
                    findViewById<EditText>(R.id.edt_varoez_1_actualcode).setText("")
                }
            }
            // Applies the same diameter versus length-and-width rule that showData uses for 圆形 and
            // 方形.
            R.id.rgbtn_varoez_2_outletShape -> when (checkedId) {
                R.id.rb_varoez_2_outletShape_circle -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_2_diameter).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_2_length).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_2_width).visibility = View.GONE
                }
                R.id.rb_varoez_2_outletShape_squary -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_2_diameter).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_2_length).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_2_width).visibility = View.VISIBLE
                }
            }
            // Unlike showData, choosing correction needed here also shows the measures-comment
            // row, whatever measure is chosen, and choosing not needed hides it.
            R.id.rgbtn_varoez_4_correctionIsNeeded -> when (checkedId) {
                R.id.rb_varoez_4_correctionIsNeeded_is -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_4_reasonForCorrectionNotNeeded).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_diameter).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_cost).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_designed_finish_time).visibility =
                        View.VISIBLE
                }
                R.id.rb_varoez_4_correctionIsNeeded_no -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_4_reasonForCorrectionNotNeeded).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_diameter).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_cost).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_designed_finish_time).visibility =
                        View.GONE
                }
            }
            // Exactly one of the five rl_aroez containers is shown, matching the checked button of
            // rg_aroez_1.
            R.id.rg_aroez_1 -> when (checkedId) {
                R.id.rb_aroez_1_amh -> {
                    findViewById<RelativeLayout>(R.id.rl_aroez_1).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_aroez_2).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_3).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_4).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_5).visibility = View.GONE
                }
                R.id.rb_aroez_2_swlb -> {
                    findViewById<RelativeLayout>(R.id.rl_aroez_1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_2).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_aroez_3).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_4).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_5).visibility = View.GONE
                }
                R.id.rb_aroez_3_gd -> {
                    findViewById<RelativeLayout>(R.id.rl_aroez_1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_2).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_3).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_aroez_4).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_5).visibility = View.GONE
                }
                R.id.rb_aroez_4_jgst -> {
                    findViewById<RelativeLayout>(R.id.rl_aroez_1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_2).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_3).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_4).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_aroez_5).visibility = View.GONE
                }
                R.id.rb_aroez_5_other -> {
                    findViewById<RelativeLayout>(R.id.rl_aroez_1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_2).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_3).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_4).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_5).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Runs for every key press. It puts the presenter's refresh flag into the result before the
     * default key handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        intent.putExtra("ADD_OUTLET_OF_RIVER_REFRESH_FLAG_ZENG", presenter.getFlag())
        setResult(RESULT_OK, intent)
        Timber.e("点击了系统返回")
        return super.onKeyDown(keyCode, event)
    }
    /**
     * Maps the contract's loading flag onto the base activity's showLoad and cancelLoad.
     */
    override fun loadingDialog(isShowLoading: Boolean) {
        if (isShowLoading) {
            showLoad()
        } else {
            cancelLoad()
        }
    }

    /**
     * The location client is released with safe calls, so this works whether or not a location
     * request is still running.
     */
    override fun onDestroy() {
        mListener = null
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
        // EventBus is unregistered after super.onDestroy, which balances the register call in
        // initView.
        EventBus.getDefault().unregister(this)
    }

}
