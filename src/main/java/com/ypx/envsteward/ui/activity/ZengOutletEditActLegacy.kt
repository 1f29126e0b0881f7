/*
 * Drives an outlet record screen with two pages, basic info and a checklist. Radio-group changes
 * rewrite labels and the map block, initItmInfo fills every field from an item list, and
 * dAtructure switches section 1 between editable and locked. Saving runs through SaveClick and
 * UpChangePic, which match each local photo against the server file records held by the presenter
 * before changePage or clickSave runs. The photo, document and file lists, the coordinates, the
 * tag position and the underriver status live in the presenter, and onDestroy empties its lists.
 * Location fixes and map-picker results update the coordinate fields and the map marker.
 */
package com.ypx.envsteward.ui.activity

// Another version of the Zengcheng outlet edit screen, not compiled: it uses classes that exist nowhere (see the pom).

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.EditDocAdapter
import com.ypx.envsteward.adapter.EditPicAdapter
import com.ypx.envsteward.adapter.EditPicAdapter1
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.dialog.BottomDialog
import com.ypx.envsteward.listen.AddressProvider
import com.ypx.envsteward.listen.OnAddressSelectedListener
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC
import com.ypx.envsteward.util.DateUtils
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.app.AppUtilKotlin
import com.ypx.envsteward.util.app.StringUtils
import kotlinx.android.synthetic.main.act_zeng_outlet_edit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Outlet edit screen. It listens to four radio groups and acts as the map location source, so
 * location callbacks arrive in onLocationChanged.
 */
class ZengOutletEditActLegacy : BaseMvpActivity<ZengOutletEditActC.IPresenter>(), ZengOutletEditActC.IView, RadioGroup.OnCheckedChangeListener, LocationSource
        , AMapLocationListener {
    // This layout provides the synthetic view properties, such as tv_, rgbtn_ and edt_, used
    // throughout the class.
    override fun getContentViewId(): Int = R.layout.act_zeng_outlet_edit

    companion object {
        /**
         * Extras read by this screen are OUTLET_ID, INTENT_TYPE, STATUS and TITLE. INTENT_TYPE
         * must be "查看", "新增" or "编辑". The fragment receives the result under request code 10.
         */
        fun startActivity(fragment: Fragment, outletId: String, intentType: String, status: String, title_name: String) {
            // The context is the fragment's activity, so the fragment must be attached when this
            // is called; the intent opens ZengOutletEditAct.
            val intent = Intent(fragment.activity, ZengOutletEditAct::class.java)
            intent.putExtra("OUTLET_ID", outletId)
            intent.putExtra("INTENT_TYPE", intentType)
            intent.putExtra("STATUS", status)
            intent.putExtra("TITLE", title_name)
            fragment.startActivityForResult(intent, 10)
        }
    }

    override fun createPresenter(): ZengOutletEditActC.IPresenter? {
        return ZengOutletEditActP()
    }

    var correctEditClosePicAdapter: EditPicAdapter? = null
    var correctEditRemotePicAdapter: EditPicAdapter1? = null
    var editClosePicAdapter: EditPicAdapter? = null
    // editDocAdapter must be set before onPicIdItemClick or setNewDocAdd runs, because both
    // dereference it with !!.
    private var editDocAdapter: EditDocAdapter? = null
    var editRemotePicAdapter: EditPicAdapter1? = null

    var inputProvince = ""
    var inputCity = ""
    var inputDistrict = ""
    var inputStreet = ""
    private var mDialog: BottomDialog? = null


    // One listener serves all four radio groups. The group id picks the branch, and the group's
    // current checked id, not i, picks the label.
    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        when (radioGroup.id) {
            R.id.rgbtn_varoez_1_codeistrue -> {
                // The scale label switches to the design-flow label only while "unisure" is
                // checked.
                if (rgbtn_varoez_1_codeistrue.checkedRadioButtonId == R.id.rbtn_varoez_1_unisure) {
                    tv_varoez_1_scale.text = "污水处理设施设计流量"
                } else {
                    tv_varoez_1_scale.text = "排口规模"
                }
            }
            R.id.rgbtn_varoez_2_outletShape -> {
                when {
                    // Only the open shape uses the width label, and all other shapes use the
                    // diameter label.
                    rgbtn_varoez_2_outletShape.checkedRadioButtonId == R.id.rbtn_varoez_2_open -> {
                        tv_varoez_2_outletshape_diameter.text = "排口形状宽度"
                    }
                    else -> {
                        tv_varoez_2_outletshape_diameter.text = "排口直径"
                    }
                }
            }
            // Any state other than "yes", including no selection, shows the "不需整改原因" label.
            R.id.rgbtn_varoez_4_correctionIsNeeded -> {
                when {
                    rgbtn_varoez_4_correctionIsNeeded.checkedRadioButtonId == R.id.rbtn_varoez_4_yes -> {
                        tv_varoez_4_correction_measures.text = "整改措施"
                    }
                    rgbtn_varoez_4_correctionIsNeeded.checkedRadioButtonId == R.id.rbtn_varoez_4_no -> {
                        tv_varoez_4_correction_measures.text = "不需整改原因"
                    }
                    else -> {
                        tv_varoez_4_correction_measures.text = "不需整改原因"
                    }
                }
            }
            // Every tag choice resets the tag position to 0,0, so a marker from an earlier choice
            // does not carry over. Only "开口，需整治" shows the map and the nearby-facility options.
            // Only "地下" sets underriver to "是" and shows the warning.
            R.id.rgbtn_varoezbc_tags -> {
                //根据标记选择
                when {
                    // There is no branch for rbtn_varoezbc_unisure, so checking it, as EditFilter
                    // does, leaves the map block, the options, the underriver status and the tag
                    // position as they were.
                    rgbtn_varoezbc_tags.checkedRadioButtonId == R.id.rbtn_varoezbc_open_need_fix -> {
                        //标记按钮为开口，需整治
                        rl_iap_map_container.visibility = View.VISIBLE
                        //设置underriver为否
                        getPresenter().setUnderRiverStatus("否")
                        //重置标记
                        getPresenter().setTagSiting(0.0, 0.0)
                        //开放是否附近有污水管网和污水处理设施选项
                        rl_varoez_1_siteings.visibility = View.VISIBLE
                        tv_aroez_if_tags_warning.visibility = View.GONE
                        // The constantState comparison tells whether the siting icon still shows
                        // the ic_dwjt_dw resource. Only then is it tinted, and mutate gives it its
                        // own state so other users of that drawable keep their color.
                        if (img_iap_map_siting.drawable?.constantState == resources.getDrawable(R.drawable.ic_dwjt_dw).constantState) {
                            ((img_iap_map_siting.drawable) as Drawable).mutate().setTint(getResources().getColor(R.color.color_primary))
                        }
                    }
                    // Underground is the only tag that hides the map block while showing the
                    // warning.
                    rgbtn_varoezbc_tags.checkedRadioButtonId == R.id.rbtn_varoezbc_underground

                    -> {
                        //标记按钮为地下，无整治
                        rl_iap_map_container.visibility = View.GONE
                        //设置underriver为是
                        getPresenter().setUnderRiverStatus("是")
                        //重置标记
                        getPresenter().setTagSiting(0.0, 0.0)
                        //关闭是否附近有污水管网和污水处理设施选项
                        rl_varoez_1_siteings.visibility = View.GONE
                        tv_aroez_if_tags_warning.visibility = View.VISIBLE
                        // Same tint step as in the open branch.
                        if (img_iap_map_siting.drawable?.constantState == resources.getDrawable(R.drawable.ic_dwjt_dw).constantState) {
                            ((img_iap_map_siting.drawable) as Drawable).mutate().setTint(getResources().getColor(R.color.color_primary))
                        }
                    }
                    // Submerged hides all three: the map block, the nearby-facility options and
                    // the warning.
                    rgbtn_varoezbc_tags.checkedRadioButtonId == R.id.rbtn_varoezbc_submerged

                    -> {
                        //标记按钮为淹没，无整治
                        rl_iap_map_container.visibility = View.GONE
                        //设置underriver为否
                        getPresenter().setUnderRiverStatus("否")
                        //重置标记
                        getPresenter().setTagSiting(0.0, 0.0)
                        //关闭是否附近有污水管网和污水处理设施选项
                        rl_varoez_1_siteings.visibility = View.GONE
                        tv_aroez_if_tags_warning.visibility = View.GONE
                        // Same tint step as in the open branch.
                        if (img_iap_map_siting.drawable?.constantState == resources.getDrawable(R.drawable.ic_dwjt_dw).constantState) {
                            ((img_iap_map_siting.drawable) as Drawable).mutate().setTint(getResources().getColor(R.color.color_primary))
                        }
                    }
                }
            }
        }
    }


    // Needs at least one close photo, and every close photo must be marked uploaded. The toast
    // names the first photo that is not. A null list throws.
    internal fun checkCloseDoc(): Boolean {
        if (getPresenter().getCloseData()!!.size == 0) {
            StringUtils.show("请添加照片")
            return false
        } else {
            for (i in getPresenter().getCloseData()!!) {
                if (!i.isCloud) {
                    StringUtils.show(i.name + " 尚未上传成功")
                    return false
                }
            }
        }
        return true
    }


    //排口基础信息一页
    internal inner class SaveClick(private val act: ZengOutletEditAct) : View.OnClickListener {
        /**
         * Only the save button id is handled, and any other view using this listener does nothing.
         * In edit mode clickSave(true) runs at once, skipping checkNecessaryData and the upload
         * reconciliation.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_aec_edit_save -> {
                    if (getPresenter().getIsEdit()) {
                        clickSave(true)
                    } else {
                        // The required-field check runs only outside edit mode, and UpChangePic
                        // runs only if it passes.
                        if (checkNecessaryData()) {
                            // The argument is true only for the two "整改落实信息" statuses listed, and
                            // false for every other status.
                            when (act.getPresenter().getOutletStatus()) {
                                "整改落实信息录入" -> act.UpChangePic(true)
                                "整改落实信息驳回" -> act.UpChangePic(true)
                                else -> act.UpChangePic(false)
                            }
                        }
                    }
                }
            }
        }
    }

    // Checks every upload before the save goes ahead. For each of the four photo lists, each local
    // item is compared with the server file records. A server file name is mapped through
    // getPicNameList and then formatted. A record whose mapped name comes out empty is skipped. A
    // record whose mapped name equals the local item name marks that item as uploaded and stores
    // the remote url. A record that does not match, met while the item is still not uploaded,
    // stops the whole method with a toast.
    fun UpChangePic(isCs: Boolean) {
        // Worked case: a local photo named "a.jpg" and one server record whose name, mapped and
        // formatted, equals "a.jpg" marks the photo uploaded with that record's url. If a record
        // that maps to "b.jpg" comes first, the photo is not yet marked when it meets that record,
        // so the method stops with the toast.
        if (getPresenter().getCloseData() != null && getPresenter().getCloseData()!!.size > 0) {
            for (i in getPresenter().getCloseData()!!) {
                // getCloseFile must be non-null whenever getCloseData has items, because it is
                // dereferenced with !!.
                for (j in getPresenter().getCloseFile()!!) {
                    // The name is mapped and formatted twice for each record, once for the empty
                    // test and once for the comparison. A null name map or a missing key hands
                    // null to formatFileName.
                    if (!TextUtils.isEmpty(DateUtils.formatFileName(getPresenter().getPicNameList()?.get(j.name)))) {
                        if (i.name == DateUtils.formatFileName(getPresenter().getPicNameList()?.get(j.name))) {
                            // Once isCloud is set, later records that do not match no longer stop
                            // the method for this item. The same holds for an item already marked
                            // by an earlier call.
                            i.isCloud = true
                            i.imgRUrl = j.url
                        } else {
                            if (!i.isCloud) {
                                StringUtils.show("存在上传图片未上传服务器")
                                return
                            }
                        }
                    }
                }
            }
        }
        // Same matching as the first list, here for getCloseDataCorrect against
        // getCorrectCloseFile, which must be non-null when that list has items.
        if (getPresenter().getCloseDataCorrect() != null && getPresenter().getCloseDataCorrect()!!.size > 0) {
            for (i in getPresenter().getCloseDataCorrect()!!) {
                for (j in getPresenter().getCorrectCloseFile()!!) {
                    if (!TextUtils.isEmpty(DateUtils.formatFileName(getPresenter().getPicNameList()?.get(j.name)))) {
                        if (i.name == DateUtils.formatFileName(getPresenter().getPicNameList()?.get(j.name))) {
                            i.isCloud = true
                            i.imgRUrl = j.url
                        } else {
                            if (!i.isCloud) {
                                StringUtils.show("存在上传图片未上传服务器")
                                return
                            }
                        }
                    }
                }
            }
        }
        // Same matching, for getRemoteData against getRemoteFile.
        if (getPresenter().getRemoteData() != null && getPresenter().getRemoteData()!!.size > 0) {
            for (i in getPresenter().getRemoteData()!!) {
                for (j in getPresenter().getRemoteFile()!!) {
                    if (!TextUtils.isEmpty(DateUtils.formatFileName(getPresenter().getPicNameList()?.get(j.name)))) {
                        if (i.name == DateUtils.formatFileName(getPresenter().getPicNameList()?.get(j.name))) {
                            i.isCloud = true
                            i.imgRUrl = j.url
                        } else {
                            if (!i.isCloud) {
                                StringUtils.show("存在上传图片未上传服务器")
                                return
                            }
                        }
                    }
                }
            }
        }
        // Same matching, for getRemoteDataCorrect against getCorrectRemoteFile.
        if (getPresenter().getRemoteDataCorrect() != null && getPresenter().getRemoteDataCorrect()!!.size > 0) {
            for (i in getPresenter().getRemoteDataCorrect()!!) {
                for (j in getPresenter().getCorrectRemoteFile()!!) {
                    if (!TextUtils.isEmpty(DateUtils.formatFileName(getPresenter().getPicNameList()?.get(j.name)))) {
                        if (i.name == DateUtils.formatFileName(getPresenter().getPicNameList()?.get(j.name))) {
                            i.isCloud = true
                            i.imgRUrl = j.url
                        } else {
                            if (!i.isCloud) {
                                StringUtils.show("存在上传图片未上传服务器")
                                return
                            }
                        }
                    }
                }
            }
        }
        // Every document and every general file must be marked uploaded. The first one that is not
        // stops the save.
        if (getPresenter().getDocFile() != null && getPresenter().getDocFile()!!.size > 0) {
            // Documents are judged only by their isCloud flag; no server records are consulted for
            // them or for general files.
            for (i in getPresenter().getDocFile()!!) {
                if (!i.isCloud) {
                    StringUtils.show("存在上传图片未上传服务器")
                    return
                }
            }
        }
        if (getPresenter().getFile() != null && getPresenter().getFile()!!.size > 0) {
            for (i in getPresenter().getFile()!!) {
                if (!i.isCloud) {
                    StringUtils.show("存在上传图片未上传服务器")
                    return
                }
            }
        }
        // This point is reached only when every photo, document and file is marked uploaded. In
        // edit mode the data is saved at once. Items pending review are refused. "整改落实信息录入" goes
        // straight to the checklist page without checking photos. "整改落实信息驳回" and every other
        // status must first pass checkCloseDoc.
        if (getPresenter().getIsEdit()) {
            clickSave(true)
        } else {
            when (getPresenter().getOutletStatus()) {
                "基本信息待审核", "整改落实信息待审核" -> {
                    // A pending status ends here with no page change, even though every upload
                    // check passed.
                    StringUtils.show("待审核不可编辑")
                    return
                }
                "整改落实信息录入" -> {
                    changePage()
                    return
                }
                "整改落实信息驳回" -> {
                    if (checkCloseDoc()) {
                        changePage()
                    }
                    return
                }
            }
            if (checkCloseDoc()) {
                changePage()
            }
        }
    }

    // Switches from the info page to the checklist page. The presenter is told the page is "清单",
    // and the title shows step 2.
    fun changePage() {
        // The info and checklist sections are swapped by visibility alone, so the fields on the
        // hidden page keep what was entered.
        rll_act_aec_outlet_info.visibility = View.GONE
        rll_act_aec_outlet_checklist.visibility = View.VISIBLE
        getPresenter().setClickPage("清单")
        // Tells changeTitleStatus that the call comes from "changePage" and that the title is at
        // step 2; of the five flags, only the second is true.
        changeTitleStatus("changePage",2, false, true, false, false, false)
    }

    // One request code per photo grid. The codes must stay distinct so each result reaches the
    // right list.
    internal var REQUST_CODE_CLOSE_IMG = 1
    internal var REQUST_CODE_REMOTE_IMG = 2
    internal var REQUST_CODE_CORRECTCLOSE_IMG = 3
    internal var REQUST_CODE_CORRECTREMOTE_IMG = 4
    // Gates the one-time zoom in onLocationChanged: while it is true, a fix that moves the marker
    // also zooms the camera to level 13, and then it is reset to false.
    private var flag = false

    // Empties the presenter's photo, document and file lists before the base class is destroyed.
    override fun onDestroy() {
        // Each getter can return null, so it is checked before clear is called.
        if (getPresenter().getCloseData() != null)
            getPresenter().getCloseData()!!.clear()
        if (getPresenter().getCloseFile() != null)
            getPresenter().getCloseFile()!!.clear()
        if (getPresenter().getRemoteData() != null)
            getPresenter().getRemoteData()!!.clear()
        if (getPresenter().getRemoteFile() != null)
            getPresenter().getRemoteFile()!!.clear()
        if (getPresenter().getDocFile() != null)
            getPresenter().getDocFile()!!.clear()
        if (getPresenter().getCloseDataCorrect() != null)
            getPresenter().getCloseDataCorrect()!!.clear()
        if (getPresenter().getCorrectCloseFile() != null)
            getPresenter().getCorrectCloseFile()!!.clear()
        if (getPresenter().getRemoteDataCorrect() != null)
            getPresenter().getRemoteDataCorrect()!!.clear()
        if (getPresenter().getCorrectRemoteFile() != null)
            getPresenter().getCorrectRemoteFile()!!.clear()
        if (getPresenter().getFile() != null)
            getPresenter().getFile()!!.clear()
        super.onDestroy()
    }

    // The listener passed in is ignored; fixes reach this class through its own onLocationChanged.
    override fun cListener(lisner: AMapLocationListener) {
    }

    override fun clickMapChoice(activity: Activity) {
        MapChoiceAct.startActivity(activity)
    }

    override fun clickMapShow(activity: Activity, longitude: String?, latitude: String?, town: String?, outletName: String?) {
        // longitude, latitude and town must be non-null, or !! throws before the map opens;
        // outletName may be null.
        MapShowAct.startActivity(activity, longitude!!, latitude!!, town!!, outletName)
    }

    override fun clickMapShowByEdit(activity: Activity, longitude: String?, latitude: String?, Address: String?, tag: String?) {
        // longitude, latitude and Address must be non-null, or !! throws; tag may be null.
        MapShowAct.startActivity(activity, longitude!!, latitude!!, Address!!, tag)
    }

    // path must be non-null, because File(null) throws.
    override fun clickPicInfo(path: String?, name: String?) {
        ActivityUtils.startPhotoView(this@ZengOutletEditActLegacy, Uri.fromFile(File(path)), name);
    }

    // The argument must be an AELOBean, or the cast throws. The "not go" option is always checked.
    override fun jumpPage1Data(any: Any) {
        val aeloBean: AELOBean = any as AELOBean
        edt_varoez_1_outfall_no.text = Editable.Factory.getInstance().newEditable(aeloBean.outfallNo)
        edt_varoez_1_outlet_newname.text = Editable.Factory.getInstance().newEditable(aeloBean.newName)
        rgbtn_varoez_1_ifgoagain.check(rbtn_varoez_1_notgo.getId())
    }

    // Only "刷新信息" triggers a save with check, and other values are ignored.
    override fun setForCheckStatus(editType: String?) {
        when (editType) {
            "刷新信息" -> {
                clickSave(true)
            }
        }
    }

    // Resets three radio groups to their "unsure" buttons.
    override fun EditFilter() {
        // If this activity listens to these groups, each check also fires onCheckedChanged. The
        // scale label then reverts to the design-flow label and the shape label to diameter, while
        // the tag group's unsure button matches no branch there.
        rgbtn_varoez_1_codeistrue.check(rbtn_varoez_1_unisure.id)
        rgbtn_varoezbc_tags.check(rbtn_varoezbc_unisure.id)
        rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_unsure.id)
    }

    // titleName must be non-null. "入河排口" is appended to it.
    override fun setTitleBar(titleName: String?) {
        tv_vtb_toolbar_title.text = titleName!! + "入河排口"
    }

    // Opens a picker showing year, month and day only. Tapping outside does not close it.
    private fun initTimePicker(field: String) {
        // All three calendars start at now: selectedDate is the first date shown, and startDate is
        // the lower bound given to setRangDate.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()

        //时间选择器
        val pvTime = TimePickerBuilder(this) { date, v ->
            //选中事件回调
            val now = TimeUtils.getNowTimeString()
            // TimeUtils.getNowTimeString() must match "yyyy-MM-dd HH:mm:ss", or parse throws
            // ParseException inside the picker callback.
            val nowDate: Date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(now)
            val calendar = Calendar.getInstance()
            // Calendar.add clamps the day when the next month is shorter: from the 31st of
            // January, adding one month lands on the last day of February.
            calendar.time = nowDate
            // A chosen date is accepted only if it is later than now plus one calendar month. If
            // now is the 10th at 09:00, the pick must fall after the 10th of the next month at
            // 09:00. The toast only says "later than now".
            calendar.add(Calendar.MONTH, 1)
            // after is strict, so a pick equal to that moment is refused. getTime(date) must
            // return at least ten characters, or substring throws.
            if (date.after(calendar.time)) {
                // Only the first ten characters of getTime(date) are kept for the date text. field
                // decides which text view receives them.
                when (field) {
                    "buildTime" -> tv_varoez_1_builddate.text = getTime(date).substring(0, 10)
                    "finishTime" -> tv_varoez_4_designed_finish_time.text = getTime(date).substring(0, 10)
                }
            } else {
                ToastUtils.show("请您选择大于现在的时间")
            }

        }
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setCancelText("取消")
                .setSubmitText("提交")
                .setContentTextSize(20)
                .setTitleSize(20)
                .setTitleText("选择时间")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(resources.getColor(R.color.color_primary))
                .setSubmitColor(resources.getColor(R.color.color_primary))
                .setCancelColor(resources.getColor(R.color.color_primary))
                .setRangDate(startDate, null)
                .setDate(selectedDate)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.TRANSPARENT)
                .build()
        // A new picker is built on every call, so every open starts again from today.
        pvTime.show()
    }

    // Items are applied in five passes, one per stage, each with its own set of flags. A later
    // pass overwrites an earlier write to the same view. So "排口编号" and "排口新编号" end with the value
    // written in pass 5. A null itmInfo throws, and an empty list changes nothing. The two outer
    // branches write the same views. Only the second branch counts the items that are neither
    // choice nor rule.
    override fun initItmInfo(itmInfo: ArrayList<ItmInfo>?) {
        // The branch is chosen by the presenter's own item list, not by the argument. When the
        // presenter's list is null or empty, the first branch runs, which never counts items.
        if (getPresenter().getItmInfo() == null || getPresenter().getItmInfo()!!.size == 0) {
            val first = 0
            val second = 0
            val third = 0
            val fourth = 0
            val fifth = 0
            //1
            if (itmInfo!!.size > 0) {
                // Items are handled in list order. If this activity listens to the tag group, a
                // "排口标记状态" item after "排口经纬度" checks a tag, which resets the tag position to 0,0
                // and undoes the parsed coordinates. The longitude and latitude text stays as
                // written.
                for (i in itmInfo) {
                    // In the flag mapping, any "是否位于排污口" value other than "有" checks notsure,
                    // never unsure. An unknown "排口形状" value checks the unsure button, and an
                    // unknown "排口标记状态" value leaves the tag group untouched.
                    when {
                        // Every choice or rule item calls dAtructure, which toggles section 1 and
                        // overwrites the module label. The label ends with the moduleName of the
                        // last such item in the list.
                        i.isChoice -> dAtructure(i, "基本信息录入", "编辑")
                        // In this pass dAtructure also disables the location-flag or shape group
                        // when such an item carries that flag, and none of the later passes
                        // enables them again.
                        i.isRule -> dAtructure(i, "基本信息录入", "编辑")
                        else -> //不可显示编辑
                        {
                        }
                    }
                    // "排口规模" and "污水处理设施设计流量" both write the scale text, so whichever comes later
                    // in the list wins.
                    when (i.flag) {
                        "排口编号" -> edt_varoez_1_outfall_no.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口新编号" -> edt_varoez_1_outlet_newname.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口位置" -> edt_varoez_1_local_detail.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口标记状态" -> when (i.itmInfo) {
                            "开口，需整治" -> rgbtn_varoezbc_tags.check(rbtn_varoezbc_open_need_fix.id)
                            "地下，无需整治" -> rgbtn_varoezbc_tags.check(rbtn_varoezbc_underground.id)
                            "淹没，无需整治" -> rgbtn_varoezbc_tags.check(rbtn_varoezbc_submerged.id)
                        }
                        "是否位于排污口" -> rgbtn_varoez_1_codeistrue.check(if (i.itmInfo == "有") rbtn_varoez_1_sure.id else rbtn_varoez_1_notsure.id)
                        "排口经纬度" -> {
                            // The value must be "longitude,latitude". With "113.2,23.1" the
                            // longitude field gets 113.2 and the latitude field gets 23.1, and
                            // both go to the presenter as doubles. Fewer than two parts throws an
                            // index error, and a part that is not a number throws
                            // NumberFormatException.
                            val strs = i.itmInfo.split(",").toTypedArray()
                            tv_aroez_longitude.text = Editable.Factory.getInstance().newEditable(strs[0])
                            tv_aroez_latitude.text = Editable.Factory.getInstance().newEditable(strs[1])
                            // The two text fields are filled before parsing, so a bad number
                            // throws with the raw text already on screen.
                            getPresenter().setTagSiting(strs[0].toDouble(), strs[1].toDouble())
                        }
                        "排口规模" ->
                            tv_varoez_1_scale.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口直径或形状宽度（毫米）" -> tv_varoez_2_outletshape_diameter.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口类型" -> tv_varoez_1_outlettype.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "建设时间" -> tv_varoez_1_builddate.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "污水处理设施设计流量" -> tv_varoez_1_scale.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "设计排放去向" -> tv_varoez_1_outlet_position.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排入河流名称" -> tv_varoez_2_river_discharged_rivername.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排放方式" -> tv_varoez_2_draintype.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "入河方式" -> tv_varoez_2_into_riverform.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口形状" -> when (i.itmInfo) {
                            "圆形" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_close_circle.id)
                            "方形" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_close_square.id)
                            "盖板形式" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_board.id)
                            "敞开式" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_open.id)
                            else -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_unsure.id)
                        }
                        "排口周边环境" -> tv_varoez_2_surroundings.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口联系人" -> edt_varoez_1_contact_people.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口联系人电话" -> edt_varoez_1_contact_people_phone.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                    }
                }
                //2
                for (i in itmInfo) {
                    // Pass 2 rewrites a subset of pass 1's fields from the same list with the same
                    // mappings, so their values end up unchanged. The check calls, however, fire
                    // the radio listeners again.
                    when {
                        i.isChoice -> dAtructure(i, "基本信息驳回", "编辑")
                        i.isRule -> dAtructure(i, "基本信息驳回", "编辑")
                        else -> //不可显示编辑
                        {
                        }
                    }
                    when (i.flag) {
                        "排放方式" -> tv_varoez_2_draintype.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "入河方式" -> tv_varoez_2_into_riverform.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口周边环境" -> tv_varoez_2_surroundings.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口新编号" -> edt_varoez_1_outlet_newname.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "是否位于排污口" -> rgbtn_varoez_1_codeistrue.check(if (i.itmInfo == "有") rbtn_varoez_1_sure.id else rbtn_varoez_1_notsure.id)
                        "排口形状" -> when (i.itmInfo) {
                            "圆形" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_close_circle.id)
                            "方形" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_close_square.id)
                            "盖板形式" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_board.id)
                            "敞开式" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_open.id)
                            else -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_unsure.id)
                        }
                        "设计排放去向" -> tv_varoez_1_outlet_position.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排入河流名称" -> tv_varoez_2_river_discharged_rivername.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                    }
                }
                //3
                for (i in itmInfo) {
                    // Pass 3 is the only pass that locks section 1 with "查看". Passes 4 and 5
                    // unlock it again, so with any choice or rule item the screen ends editable:
                    // the calls run canEdit1, canEdit1, noCanEdit1, canEdit1, canEdit1.
                    when {
                        i.isChoice -> dAtructure(i, "整改落实信息录入", "查看")
                        i.isRule -> dAtructure(i, "整改落实信息录入", "查看")
                        else -> //不可显示编辑
                        {
                        }
                    }
                    // Pass 3 writes only the outfall number and the new name.
                    when (i.flag) {
                        "排口编号" -> edt_varoez_1_outfall_no.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口新编号" -> edt_varoez_1_outlet_newname.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                    }
                }
                //4
                for (i in itmInfo) {
                    when {
                        i.isChoice -> dAtructure(i, "整改落实信息驳回", "编辑")
                        i.isRule -> dAtructure(i, "整改落实信息驳回", "编辑")
                        else -> //不可显示编辑
                        {
                        }
                    }
                    // "整改措施" and "不需整改原因" share one text view, so whichever comes later in the
                    // list wins.
                    when (i.flag) {
                        "预计整改完成时间" -> tv_varoez_4_designed_finish_time.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "整改措施" -> tv_varoez_4_correction_measures.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "不需整改原因" -> tv_varoez_4_correction_measures.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "不需整改原因具体说明" -> edt_varoez_4_detial_raison_explaination.setText(Editable.Factory.getInstance().newEditable(i.itmInfo))
                    }
                }
                //5
                for (i in itmInfo) {
                    // Pass 5 calls dAtructure with the same stage and page type as pass 4, so its
                    // lock state and label repeat pass 4's.
                    when {
                        i.isChoice -> dAtructure(i, "整改落实信息驳回", "编辑")
                        i.isRule -> dAtructure(i, "整改落实信息驳回", "编辑")
                        else -> //不可显示编辑
                        {
                        }
                    }
                    when (i.flag) {
                        "整改落实情况" -> tv_varoez_5_correct_info.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "整改时间安排" -> tv_varoez_5_correcting_type.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "未按时整改的原因" -> edt_varoez_5_unfinished_time_raison_explaination.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口编号" -> edt_varoez_1_outfall_no.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口新编号" -> edt_varoez_1_outlet_newname.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                    }
                }

            }
        } else {
            // Each counter counts, in its own pass, the items that are neither choice nor rule.
            // With items [choice, plain, rule], every counter ends at 1.
            var first = 0
            var second = 0
            var third = 0
            var fourth = 0
            var fifth = 0
            //1
            if (itmInfo!!.size > 0) {
                // Same mappings as pass 1 of the first branch, including the ordering effects
                // between the tag and the coordinates.
                for (i in itmInfo) {
                    when {
                        i.isChoice -> dAtructure(i, "基本信息录入", "编辑")
                        i.isRule -> dAtructure(i, "基本信息录入", "编辑")
                        else -> //不可显示编辑
                            first += 1
                    }
                    when (i.flag) {
                        "排口编号" -> edt_varoez_1_outfall_no.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口新编号" -> edt_varoez_1_outlet_newname.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口位置" -> edt_varoez_1_local_detail.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口标记状态" -> when (i.itmInfo) {
                            "开口，需整治" -> rgbtn_varoezbc_tags.check(rbtn_varoezbc_open_need_fix.id)
                            "地下，无需整治" -> rgbtn_varoezbc_tags.check(rbtn_varoezbc_underground.id)
                            "淹没，无需整治" -> rgbtn_varoezbc_tags.check(rbtn_varoezbc_submerged.id)
                        }
                        "是否位于排污口" -> rgbtn_varoez_1_codeistrue.check(if (i.itmInfo == "有") rbtn_varoez_1_sure.id else rbtn_varoez_1_notsure.id)
                        "排口经纬度" -> {
                            // Same format rule as the first branch: "lon,lat" with two numeric
                            // parts, otherwise this line throws.
                            val strs = i.itmInfo.split(",").toTypedArray()
                            tv_aroez_longitude.text = Editable.Factory.getInstance().newEditable(strs[0])
                            tv_aroez_latitude.text = Editable.Factory.getInstance().newEditable(strs[1])
                            // As in the first branch, the text is written before the parse, so a
                            // bad value throws with the text already shown.
                            getPresenter().setTagSiting(strs[0].toDouble(), strs[1].toDouble())
                        }
                        "排口规模" ->
                            tv_varoez_1_scale.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口直径或形状宽度（毫米）" -> tv_varoez_2_outletshape_diameter.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口类型" -> tv_varoez_1_outlettype.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "建设时间" -> tv_varoez_1_builddate.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "污水处理设施设计流量" -> tv_varoez_1_scale.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "设计排放去向" -> tv_varoez_1_outlet_position.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排入河流名称" -> tv_varoez_2_river_discharged_rivername.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排放方式" -> tv_varoez_2_draintype.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "入河方式" -> tv_varoez_2_into_riverform.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口形状" -> when (i.itmInfo) {
                            "圆形" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_close_circle.id)
                            "方形" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_close_square.id)
                            "盖板形式" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_board.id)
                            "敞开式" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_open.id)
                            else -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_unsure.id)
                        }
                        "排口周边环境" -> tv_varoez_2_surroundings.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口联系人" -> edt_varoez_1_contact_people.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口联系人电话" -> edt_varoez_1_contact_people_phone.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                    }
                }
                //2
                for (i in itmInfo) {
                    // Same subset of fields as pass 2 of the first branch.
                    when {
                        i.isChoice -> dAtructure(i, "基本信息驳回", "编辑")
                        i.isRule -> dAtructure(i, "基本信息驳回", "编辑")
                        else -> //不可显示编辑
                            second += 1
                    }
                    when (i.flag) {
                        "排放方式" -> tv_varoez_2_draintype.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "入河方式" -> tv_varoez_2_into_riverform.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口周边环境" -> tv_varoez_2_surroundings.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口新编号" -> edt_varoez_1_outlet_newname.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "是否位于排污口" -> rgbtn_varoez_1_codeistrue.check(if (i.itmInfo == "有") rbtn_varoez_1_sure.id else rbtn_varoez_1_notsure.id)
                        "排口形状" -> when (i.itmInfo) {
                            "圆形" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_close_circle.id)
                            "方形" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_close_square.id)
                            "盖板形式" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_board.id)
                            "敞开式" -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_open.id)
                            else -> rgbtn_varoez_2_outletShape.check(rbtn_varoez_2_unsure.id)
                        }
                        "设计排放去向" -> tv_varoez_1_outlet_position.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排入河流名称" -> tv_varoez_2_river_discharged_rivername.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                    }
                }
                //3
                for (i in itmInfo) {
                    // Locks section 1, as in the first branch; passes 4 and 5 unlock it again.
                    when {
                        i.isChoice -> dAtructure(i, "整改落实信息录入", "查看")
                        i.isRule -> dAtructure(i, "整改落实信息录入", "查看")
                        else -> //不可显示编辑
                            third += 1
                    }
                    when (i.flag) {
                        "排口编号" -> edt_varoez_1_outfall_no.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "排口新编号" -> edt_varoez_1_outlet_newname.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                    }
                }
                //4
                for (i in itmInfo) {
                    when {
                        i.isChoice -> dAtructure(i, "整改落实信息驳回", "编辑")
                        i.isRule -> dAtructure(i, "整改落实信息驳回", "编辑")
                        else -> //不可显示编辑
                            fourth += 1
                    }
                    // The correction-measures view is shared by two flags, so the later of the two
                    // items wins.
                    when (i.flag) {
                        "预计整改完成时间" -> tv_varoez_4_designed_finish_time.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "整改措施" -> tv_varoez_4_correction_measures.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "不需整改原因" -> tv_varoez_4_correction_measures.text = Editable.Factory.getInstance().newEditable(i.itmInfo)
                        "不需整改原因具体说明" -> edt_varoez_4_detial_raison_explaination.setText(Editable.Factory.getInstance().newEditable(i.itmInfo))
                    }
                }
                //5
                for (i in itmInfo) {
                    when {
                        i.isChoice -> dAtructure(i, "整改落实信息驳回", "编辑")
                        i.isRule -> dAtructure(i, "整改落实信息驳回", "编辑")
                        else -> //不可显示编辑
                            fifth += 1
                    }
                    // These calls use setText where the first branch assigns text; on these views
                    // both store the same Editable.
                    when (i.flag) {
                        "整改落实情况" ->
                            tv_varoez_5_correct_info.setText(Editable.Factory.getInstance().newEditable(i.itmInfo))
                        "整改时间安排" ->
                            tv_varoez_5_correcting_type.setText(Editable.Factory.getInstance().newEditable(i.itmInfo))
                        "未按时整改的原因" ->
                            edt_varoez_5_unfinished_time_raison_explaination.setText(Editable.Factory.getInstance().newEditable(i.itmInfo))
                        "排口编号" ->
                            edt_varoez_1_outfall_no.setText(Editable.Factory.getInstance().newEditable(i.itmInfo))
                        "排口新编号" ->
                            edt_varoez_1_outlet_newname.setText(Editable.Factory.getInstance().newEditable(i.itmInfo))
                    }
                }

            }
        }
    }

    // The four stages behave the same way. "编辑" unlocks section 1 and "查看" locks it, and both set
    // the module label. Any other page type changes nothing. Only "基本信息录入" also looks at the item
    // flag.
    override fun dAtructure(i: ItmInfo, edirtype: String, pagetype: String) {
        // A stage name that is not listed matches no branch, and the call does nothing.
        when (edirtype) {
            "基本信息录入" -> {
                when (pagetype) {
                    "编辑" -> {
                        canEdit1()
                        tv_aec_edit_chinese.setText(i.moduleName)
                    }
                    //这里是查看的
                    "查看" -> {
                        noCanEdit1()
                        tv_aec_edit_chinese.setText(i.moduleName)
                    }
                    else -> {
                    }
                }
                // This check follows the page type and does not depend on it, so the two groups
                // are disabled for "编辑", "查看" and any other page type alike.
                when (i.flag) {
                    "是否位于排污口" -> rgbtn_varoez_1_codeistrue.isEnabled = false
                    "排口形状" -> rgbtn_varoez_2_outletShape.isEnabled = false
                }
            }
            "整改落实信息录入" -> {
                when (pagetype) {
                    "编辑" -> {
                        canEdit1()
                        tv_aec_edit_chinese.setText(i.moduleName)
                    }
                    "查看" -> {
                        noCanEdit1()
                        tv_aec_edit_chinese.setText(i.moduleName)
                    }
                    else -> {
                    }
                }
            }
            "整改落实信息驳回" -> {
                when (pagetype) {
                    "编辑" -> {
                        canEdit1()
                        tv_aec_edit_chinese.setText(i.moduleName)
                    }
                    "查看" -> {
                        noCanEdit1()
                        tv_aec_edit_chinese.setText(i.moduleName)
                    }
                    else -> {
                    }
                }
            }
            "基本信息驳回" -> {
                when (pagetype) {
                    "编辑" -> {
                        canEdit1()
                        tv_aec_edit_chinese.setText(i.moduleName)
                    }
                    "查看" -> {
                        noCanEdit1()
                        tv_aec_edit_chinese.setText(i.moduleName)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    // Nothing is updated, not even the address text, unless both coordinates are non-empty.
    override fun mapChoiceSuccess(pointString: String?, pointLongitude: String?, pointLatitude: String?) {
        if (!TextUtils.isEmpty(pointLongitude) && !TextUtils.isEmpty(pointLatitude)) {
            tv_aroez_longitude.text = Editable.Factory.getInstance().newEditable(pointLongitude)
            tv_aroez_latitude.text = Editable.Factory.getInstance().newEditable(pointLatitude)
            // The presenter gets the coordinates as the strings given here, while
            // onLocationChanged passes doubles to the same setters.
            getPresenter().setLongitude(pointLongitude)
            getPresenter().setLatitude(pointLatitude)
            // The address text is written last and only inside the guard, so a point without
            // coordinates leaves the old address in place.
            edt_varoez_1_local_detail.text = Editable.Factory.getInstance().newEditable(pointString)
        }
    }

    // Called by the location client for each fix. Only a successful fix can move the marker or
    // store coordinates.
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            // Error code 0 means the location succeeded. Any other code is shown with its error
            // info.
            if (amapLocation!!.errorCode == 0) {
                //定位成功回调信息，设置相关消息


                amapLocation!!.getLocationType() //获取定位类型
                amapLocation!!.getLatitude() //获取纬度
                amapLocation!!.getLongitude() //获取经度
                amapLocation!!.getAccuracy() //获取精度信息
                val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                Date(amapLocation!!.getTime())
                sdf.format(Date(amapLocation!!.getTime())) //定位时间
                amapLocation!!.getAddress() //地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                amapLocation!!.getCountry() //国家信息
                amapLocation!!.getProvince() //省信息
                amapLocation!!.getCity() //城市信息
                amapLocation!!.getDistrict() //城区信息
                amapLocation!!.getStreet() //街道信息
                amapLocation!!.getStreetNum() //街道门牌号信息
                amapLocation!!.getCityCode() //城市编码
                amapLocation!!.getAdCode() //地区编码

                // The marker moves only when both latitude and longitude differ from the
                // presenter's. For example, with the presenter at (23.1, 113.2) a fix at (23.1,
                // 113.3) has an equal latitude, so nothing happens.
                if (getPresenter().getLatitude() != amapLocation!!.getLatitude() && getPresenter().getLongitude() != amapLocation!!.getLongitude()) {
                    // Latitude comes first in the logged text, for example "23.1, 113.3".
                    val outletPosition = amapLocation!!.getLatitude().toString() + ", " + amapLocation!!.getLongitude()
                    Timber.e("定位成功，当前位置：\n$outletPosition")
                    event_latitude.setText(Editable.Factory.getInstance().newEditable(amapLocation!!.getLatitude().toString()))
                    event_longitude.setText(Editable.Factory.getInstance().newEditable(amapLocation!!.getLongitude().toString()))
                    // Storing the fix here makes a later fix at the same latitude or longitude
                    // skip the marker update.
                    getPresenter().setLatitude(amapLocation!!.getLatitude())
                    getPresenter().setLongitude(amapLocation!!.getLongitude())
                    // The previous marker is removed first, so the map shows one current-position
                    // marker at a time.
                    if (locationMaker != null) {
                        locationMaker!!.remove()
                    }
                    // The new marker is an orange default pin at the fix, and its title tells the
                    // user that the point can be picked again.
                    locationMaker = mapView.map.addMarker(MarkerOptions()
                            .position(LatLng(amapLocation!!.getLatitude(), amapLocation!!.getLongitude()))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))
                            .visible(true)
                            .title("当前位置, 可以多次选点,多次调节"))
                    // The title bubble opens at once, so the hint shows without a tap.
                    locationMaker!!.showInfoWindow()
                    if (flag) {
                        mapView.map.moveCamera(CameraUpdateFactory.zoomTo(13f))
                        flag = false
                    }
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                val errText = ("定位失败," + amapLocation!!.getErrorCode() + ": "
                        + amapLocation!!.getErrorInfo())
                // The toast shows the SDK's error code and text and leaves the marker and the
                // presenter's coordinates unchanged.
                StringUtils.show(errText)
            }
        } else {
            val outletPosition = amapLocation?.getLatitude().toString() + ", " + amapLocation?.getLongitude()
            Timber.e("定位成功，当前位置：\n$outletPosition")
        }
    }

    // The map calls this when the location layer is turned off; nothing is done here.
    override fun deactivate() {}

    // The event content is not used. The document list is reloaded from the database by outletId,
    // and the adapter data is replaced with the result.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPicIdItemClick(docFilesBean: DocFilesBean) {
        val docFilesBeanList: ArrayList<DocFilesBean> = DBSupport().queryAllByPropertyLike(DocFilesBean::class.java, "outletId", getPresenter().getOutletId())
        // setNewData replaces the whole list, so a document removed from the database also leaves
        // the grid.
        editDocAdapter!!.setNewData(docFilesBeanList)
        for(i in 0 until editDocAdapter!!.data.size){
            val h = editDocAdapter!!.data[i].id
            Timber.e("更新docId=$h")
        }
    }

    override fun cPicListener(path: String?) {

    }

    // The new document is appended, and the empty placeholder is swapped for the list.
    override fun setNewDocAdd(docFilesBean: DocFilesBean) {
        // addData appends the item and notifies the adapter, so the new row appears without a full
        // refresh.
        editDocAdapter!!.addData(docFilesBean)
        //将editDocAdapter展示
        tv_aroez5_no_doc.visibility = View.GONE
        // The empty-state text and the list swap visibility here, because the list now has at
        // least one item.
        rv_varoez_5_doc_list.visibility = View.VISIBLE
    }
}
