/*
 * Presenter for the river-outlet edit screen. It loads an outlet's details into baseline fields,
 * compares values the view pushes in against that baseline, and tracks pictures added or marked
 * for deletion. It uploads one merged full record only when something differs. After a successful
 * upload it clears all pending state, switches to "查看" and reloads the details. It also runs AMap
 * district searches and hands sub-districts to whichever address receiver was registered last. It
 * caches screen-centre points of list items, and it needs setIntentData before any request and
 * setWH before putMap.
 */
package com.ypx.envsteward.mvp.present

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.AMapException
import com.amap.api.services.district.DistrictItem
import com.amap.api.services.district.DistrictResult
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.ChoiceParamsBean
import com.ypx.envsteward.data.bean.FilesBean
import com.ypx.envsteward.data.bean.OutletDetailBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.data.request.PostOutletCheck
import com.ypx.envsteward.data.request.PostRiverOutletEditBean
import com.ypx.envsteward.listen.AddressProvider.AddressReceiver
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.RiverOutletEditActC.IPresenter
import com.ypx.envsteward.mvp.contract.RiverOutletEditActC.IView
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.ui.activity.RiverOutletEditAct
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import timber.log.Timber

/**
 * Registers itself as the DistrictSearch listener, so search results come back into this
 * presenter's own fields rather than to the caller.
 */
class RiverOutletEditActP : BaseRxLifePresenter<IView>(), IPresenter,
    DistrictSearch.OnDistrictSearchListener {
    /**
     * Only the receiver matching the current flag is used by choiceAddressDialog; the others stay
     * stored but idle until their setter runs again.
     */
    private var useAddressReceiver1: AddressReceiver<Province>? = null
    private var useAddressReceiver2: AddressReceiver<City>? = null
    private var useAddressReceiver3: AddressReceiver<County>? = null
    private var useAddressReceiver4: AddressReceiver<Street>? = null

    /**
     * Model serves the detail, review and choice-parameter requests, while fileModel is used only
     * for the edit upload in upChangeData.
     */
    private var model: Model = Model
    private var fileModel: FileModel = FileModel

    /**
     * Comes from the intent (empty becomes "0"), is appended to the detail URL and sent in review
     * and upload bodies, and is replaced by the server's id after a successful upload.
     */
    private var outletId: String? = null
    /**
     * Read back through getIntentType; set to "查看" once an upload succeeds.
     */
    private var intentType: String? = null
    /**
     * Starts at "0", which matches no branch in choiceAddressDialog, so search results are dropped
     * until one of the setAddressReceiver methods has run.
     */
    private var flag: String = "0"  // 1-省 2-市 3-区县 4-街道

    // 地址数据
    private var p: String? = null
    /**
     * These and p are written only by setAddressData; of the four, only t is read, through
     * townName.
     */
    private var ci: String? = null
    private var co: String? = null
    private var t: String? = null

    // 列表数据
    private var showClosePicList: MutableList<PicFilesBean> = mutableListOf()
    /**
     * Add lists hold pictures picked in this session and reduce lists hold server pictures chosen
     * for deletion; upChangeData turns them into file entries and a successful upload clears them,
     * while the show lists above and below are what the view displays, add-button entries
     * included.
     */
    private var addClosePicList: MutableList<PicFilesBean> = mutableListOf()
    private var reduceClosePicList: MutableList<PicFilesBean> = mutableListOf()
    private var showRemotePicList: MutableList<PicFilesBean> = mutableListOf()
    private var addRemotePicList: MutableList<PicFilesBean> = mutableListOf()
    private var reduceRemotePicList: MutableList<PicFilesBean> = mutableListOf()


    private var editFlag: String = ""
    /**
     * Stays "不刷新" until a review or an upload succeeds, then becomes "刷新"; exposed through
     * getFlag.
     */
    private var addFlag: String = "不刷新"  // 刷新 不刷新


    // 原来的数据
    private var name: String? = null
    /**
     * Baseline values, filled only by a successful detail load; setNewEditData compares against
     * them and upChangeData falls back to them for unchanged fields.
     */
    private var code: String? = null
    private var size: String? = null
    private var isdrained: Boolean? = null
    private var drainType: String? = null
    private var outletTypeCode: String? = null
    private var riverName: String? = null
    private var outletPosition: String? = null
    private var longitude: String? = null
    private var latitude: String? = null
    private var province: String? = null
    private var city: String? = null
    private var county: String? = null
    private var town: String? = null
    private var street: String? = null

    /**
     * Set only by setWH; putMap dereferences both with !!, so setWH must run before it.
     */
    private var screenWidth: Int? = null
    private var screenHeight: Int? = null

    // 监听数据
    private var nameChangeFlag: Boolean = false
    /**
     * Each new value holds the latest form input and its flag says whether it differs from the
     * baseline; flags are cleared only by a successful upload.
     */
    private var newName: String? = null
    private var codeChangeFlag: Boolean = false
    private var newCode: String? = null
    private var sizeChangeFlag: Boolean = false
    private var newSize: String? = null
    private var isdrainedChangeFlag: Boolean = false
    private var newIsdrained: Boolean? = null
    private var drainTypeChangeFlag: Boolean = false
    private var newDrainType: String? = null
    private var outletTypeCodeChangeFlag: Boolean = false
    private var newOutletTypeCode: String? = null
    private var riverNameChangeFlag: Boolean = false
    private var newRiverName: String? = null
    private var outletPositionChangeFlag: Boolean = false
    private var newOutletPosition: String? = null
    private var longitudeChangeFlag: Boolean = false
    private var newLongitude: String? = null
    private var latitudeChangeFlag: Boolean = false
    private var newLatitude: String? = null
    private var provinceChangeFlag: Boolean = false
    private var newProvince: String? = null
    private var cityChangeFlag: Boolean = false
    private var newCity: String? = null
    private var countyChangeFlag: Boolean = false
    private var newCounty: String? = null
    private var townChangeFlag: Boolean = false
    private var newTown: String? = null
    private var streetChangeFlag: Boolean = false
    private var newStreet: String? = null

    /**
     * Keyed by adapter position, each value is an [x, y] screen point; rebuilt from scratch by
     * every putMap call and exposed through map.
     */
    private val xyMap = HashMap<Int, FloatArray>()

    private var title_name: String? = null
    /**
     * 获取传递过来的参数
     * */
    override fun setIntentData(intent: Intent) {
        // A missing extra leaves outletId null; only an empty string is turned into "0".
        outletId = intent.getStringExtra(RiverOutletEditAct.OUTLET_ID)
        if (outletId == "") {
            outletId = "0"
        }
        intentType = intent.getStringExtra(RiverOutletEditAct.INTENT_TYPE)
        // Falls back to the string resource when the TITLE extra is absent or empty, which
        // requires SessionManager.Config.context to be set.
        title_name = if (intent.getStringExtra("TITLE") == null || intent.getStringExtra("TITLE") == "") {
            SessionManager.Config.context!!.getString(R.string.string_title_patrol_edit_list)
        } else {
            intent.getStringExtra("TITLE")!!
        }
        implement { mvpView.setTitleName(title_name!!) }
    }

    /**
     * 获取经纬度
     * */
    override fun getLongitude(): String? {
        // Returns the baseline longitude from the last detail load, not the edited value, and null
        // before any load.
        return longitude
    }

    override fun getLatitude(): String? {
        return latitude
    }

    /**
     * 获取intentType
     * */
    override fun getIntentType(): String {
        // Requires the INTENT_TYPE extra to have been present in setIntentData; otherwise the !!
        // throws.
        return intentType!!
    }

    /**
     * 获取刷新状态
     * */
    override fun getFlag(): String {
        // "刷新" after a successful review or upload, otherwise "不刷新".
        return addFlag
    }

    /**
     * 获取修改后的数据
     * */
    override val closeData: MutableList<PicFilesBean> get() {   // 近
        // Returns the presenter's own list, not a copy, so anything the caller changes in it
        // changes the displayed state here.
        return showClosePicList
    }

    override val remoteData: MutableList<PicFilesBean> get() {   // 远
        return showRemotePicList
    }

    /**
     * 设置类型code,并判断和请求的是否一样
     * */
    override fun setTypeCode(code: String) {
        newOutletTypeCode = code
        // Recomputed on every call, so returning to the original code clears the flag: baseline
        // "A01" and input "A01" give false.
        outletTypeCodeChangeFlag = newOutletTypeCode != outletTypeCode
    }

    /**
     * 设置地址
     * */
    override fun setAddressData(inputProvince: String, inputCity: String, inputDistrict: String, inputStreet: String) {
        // Also called by the detail load with the server's address, so these start as the baseline
        // values.
        p = inputProvince
        ci = inputCity
        co = inputDistrict
        t = inputStreet
    }

    /**
     * 获取详细地址
     * 最小镇
     * */
    override val townName: String get() {
        // Requires t to be set, either by a detail load or by setAddressData; otherwise the !!
        // throws.
        return t!!
    }

    /**
     * 设置编辑数据,获取监听数据
     * */
    override fun setNewEditData(
        editName: String,
        editCode: String,
        editSize: String,
        choiceIsdrained: String,
        choiceDrainType: String,
        choiceRiverName: String,
        choiceOutletPosition: String,
        inputLongitude: String,
        inputLatitude: String,
        inputProvince: String,
        inputCity: String,
        inputDistrict: String,
        inputStreet: String,
        inputStreetNum: String
    ) {
        // 监听回调时监听
        newName = editName
        // Every flag is recomputed from the current input, so a field edited and then restored
        // goes back to false; comparisons are plain string equality, so a null baseline against an
        // empty input counts as changed.
        nameChangeFlag = newName != name

        newCode = editCode
        codeChangeFlag = newCode != code

        newSize = editSize
        sizeChangeFlag = newSize != size

        // Only the exact text "排水" maps to true and any other text, empty included, to false; a
        // null baseline differs from both, so the flag is then always true.
        newIsdrained = choiceIsdrained == "排水"
        isdrainedChangeFlag = newIsdrained != isdrained

        newDrainType = choiceDrainType
        drainTypeChangeFlag = newDrainType != drainType

        newRiverName = choiceRiverName
        riverNameChangeFlag = newRiverName != riverName

        newOutletPosition = choiceOutletPosition
        outletPositionChangeFlag = newOutletPosition != outletPosition

        newLongitude = inputLongitude
        // Coordinates are compared as text, so "116.40" against a baseline of "116.4" counts as a
        // change.
        longitudeChangeFlag = newLongitude != longitude

        newLatitude = inputLatitude
        latitudeChangeFlag = newLatitude != latitude

        newProvince = inputProvince
        provinceChangeFlag = newProvince != province

        newCity = inputCity
        cityChangeFlag = newCity != city

        newCounty = inputDistrict
        countyChangeFlag = newCounty != county

        newTown = inputStreet
        // The form's street input is compared with town and the street-number input with street,
        // matching the Town and Street fields of the upload.
        townChangeFlag = newTown != town

        newStreet = inputStreetNum
        streetChangeFlag = newStreet != street
    }

    /**
     * 获取排口详细信息
     * */
    override fun getOutletDetailData() {
        // The URL is the detail endpoint plus outletId, so setIntentData has to run first.
        implement { mvpView.loadingDialog(true) }
        model.get(
            "获取入河排口的详细信息",
            ApiManager.GET_RIVER_OUTLET_DETAIL + outletId,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    // response.data is turned back into text and parsed with Gson into the detail
                    // bean.
                    val bean: OutletDetailBean =
                        JsonUtil.GsonToBean(response.data.toString(), OutletDetailBean::class.java)
                    // Overwriting the baseline here means that after the post-upload reload, later
                    // comparisons run against the saved values.
                    name = bean.name
                    code = bean.code
                    size = bean.outletSize
                    outletTypeCode = bean.outletTypeCode
                    isdrained = bean.isDrained
                    drainType = bean.drainType
                    riverName = bean.dischargedRiverName
                    outletPosition = bean.outletPosition
                    longitude = bean.longitudeGao
                    latitude = bean.latitudeGao
                    province = bean.province
                    city = bean.city
                    county = bean.county
                    town = bean.town
                    street = bean.street

                    // Requires province, city, county and town all non-null in the response, and
                    // seeds the editable address from them.
                    setAddressData(province!!, city!!, county!!, town!!)

                    // Replaces the show lists with the server's lists, so any add-button entry
                    // appended earlier is gone; the add and reduce lists are not touched here.
                    showClosePicList = bean.closePics
                    showRemotePicList = bean.remotePics
                    Timber.e("请求的近景图片=" + Gson().toJson(showClosePicList))
                    Timber.e("请求的远景图片=" + Gson().toJson(showRemotePicList))
                    implement {
                        mvpView.showData(bean, showClosePicList, showRemotePicList)
                    }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    // On failure the baseline keeps whatever the previous load left, which is null
                    // on a first load.
                    StringUtils.show(retMsg + " " + retCode)
                }
            })
    }

    /**
     * 审核排口
     * */
    override fun check(status: Boolean, comment: String) {
        // Sends the review result and comment for outletId, which must be non-null because of the
        // !!.
        implement { mvpView.loadingDialog(true) }
        model.post(
            "form-data", "入河口审核", ApiManager.POST_RIVER_OUTLET_STATUS,
            PostOutletCheck(outletId!!, status, comment).toJson(),
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    // Only the refresh flag changes here; the detail is not reloaded.
                    addFlag = "刷新"
                    StringUtils.show(response.msg)
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(retMsg + retCode)
                }

            })
    }

    /**
     * 上传修改后的数据
     * */
    override fun upChangeData() {
        // 增删监听
        Timber.e(
            "上传监听--近图--" + (addClosePicList.size != 0) + " " + (reduceClosePicList.size != 0) +
                    "--远图--" + (addRemotePicList.size != 0) + " " + (reduceRemotePicList.size != 0)
        )
        // 类型监听
        Timber.e(
            "上传监听--地址--" + longitudeChangeFlag + " " + latitudeChangeFlag + " " +
                    provinceChangeFlag + " " + cityChangeFlag + " " + countyChangeFlag + " " +
                    townChangeFlag + " " + streetChangeFlag
        )
        Timber.e(
            "上传监听--参数--" + nameChangeFlag + " " + codeChangeFlag + " " + sizeChangeFlag + " " +
                    isdrainedChangeFlag + " " + drainTypeChangeFlag + " " + outletTypeCodeChangeFlag + " " +
                    riverNameChangeFlag + " " + outletPositionChangeFlag
        )

        // When no flag is set and all four picture lists are empty, nothing is sent and the view
        // gets no callback.
        if (nameChangeFlag || codeChangeFlag || sizeChangeFlag || isdrainedChangeFlag || drainTypeChangeFlag ||
            outletTypeCodeChangeFlag || riverNameChangeFlag || outletPositionChangeFlag || longitudeChangeFlag ||
            latitudeChangeFlag || provinceChangeFlag || cityChangeFlag || countyChangeFlag ||
            townChangeFlag || streetChangeFlag || addClosePicList.size != 0 || reduceClosePicList.size != 0 ||
            addRemotePicList.size != 0 || reduceRemotePicList.size != 0
        ) {
            // 只要其中某个值做过修改 将所有入参中都带上

            val params: PostRiverOutletEditBean = PostRiverOutletEditBean()
            // The body is always a full record: each field takes the new value when its flag is
            // set, else the baseline.
            params.OutletOfRiverId = outletId
            // With baseline name "X" and input "Y", Name is "Y"; if only the size changed, Name is
            // sent as "X".
            if (nameChangeFlag) {
                params.Name = newName
            } else {
                params.Name = name
            }
            if (codeChangeFlag) {
                params.Code = newCode
            } else {
                params.Code = code
            }
            if (sizeChangeFlag) {
                params.OutletSize = newSize
            } else {
                params.OutletSize = size
            }
            if (isdrainedChangeFlag) {
                params.IsDrained = newIsdrained
            } else {
                params.IsDrained = isdrained
            }
            if (drainTypeChangeFlag) {
                params.DrainType = newDrainType
            } else {
                params.DrainType = drainType
            }
            if (outletTypeCodeChangeFlag) {
                params.OutletTypeCode = newOutletTypeCode
            } else {
                params.OutletTypeCode = outletTypeCode
            }
            if (riverNameChangeFlag) {
                params.DischargedRiverName = newRiverName
            } else {
                params.DischargedRiverName = riverName
            }
            if (outletPositionChangeFlag) {
                params.OutletPosition = newOutletPosition
            } else {
                params.OutletPosition = outletPosition
            }
            if (longitudeChangeFlag) {
                params.LongitudeGao = newLongitude
            } else {
                params.LongitudeGao = longitude
            }
            if (latitudeChangeFlag) {
                params.LatitudeGao = newLatitude
            } else {
                params.LatitudeGao = latitude
            }
            if (provinceChangeFlag) {
                params.Province = newProvince
            } else {
                params.Province = province
            }
            if (cityChangeFlag) {
                params.City = newCity
            } else {
                params.City = city
            }
            if (countyChangeFlag) {
                params.County = newCounty
            } else {
                params.County = county
            }
            if (townChangeFlag) {
                params.Town = newTown
            } else {
                params.Town = town
            }
            if (streetChangeFlag) {
                params.Street = newStreet
            } else {
                params.Street = street
            }

            Timber.e("拼接图片ADD=" + Gson().toJson(addClosePicList))
            Timber.e("拼接图片DEL=" + Gson().toJson(reduceClosePicList))
            // 近景增
            if (addClosePicList.size != 0) {
                val fileList = mutableListOf<FilesBean>()
                addClosePicList.forEach {
                    val fileBean: FilesBean = FilesBean()
                    fileBean.id = "1"
                    fileBean.filesPath = it.localPath
                    fileList.add(fileBean)
                }
                params.AddedClosePicFiles = fileList
            }
            // 近景删
            if (reduceClosePicList.size != 0) {
                val fileList = mutableListOf<FilesBean>()
                reduceClosePicList.forEach {
                    val fileBean: FilesBean = FilesBean()
                    fileBean.id = "2"
                    fileBean.delId = it.id
                    fileList.add(fileBean)
                }
                params.DeletedClosePicFileIds = fileList
            }

            Timber.e("拼接图片ADD=" + Gson().toJson(addRemotePicList))
            Timber.e("拼接图片DEL=" + Gson().toJson(reduceRemotePicList))
            // 远景增
            if (addRemotePicList.size != 0) {
                val fileList = mutableListOf<FilesBean>()
                addRemotePicList.forEach {
                    val fileBean: FilesBean = FilesBean()
                    fileBean.id = "1"
                    fileBean.filesPath = it.localPath
                    fileList.add(fileBean)
                }
                params.AddedRemotePicFiles = fileList
            }
            // 远景删
            if (reduceRemotePicList.size != 0) {
                val fileList = mutableListOf<FilesBean>()
                reduceRemotePicList.forEach {
                    val fileBean: FilesBean = FilesBean()
                    fileBean.id = "2"
                    fileBean.delId = it.id
                    fileList.add(fileBean)
                }
                params.DeletedRemotePicFileIds = fileList
            }

            implement { mvpView.loadingDialog(true) }
            fileModel.post(
                "上传入水口",
                ApiManager.POST_RIVER_OUTLET,
                params.toJson(),
                object : ICallBack {
                    override fun onResponse(call: Call?, response: BaseReponseBean) {
                        implement { mvpView.loadingDialog(false) }
                        // Clearing every flag and list here means a second upChangeData without
                        // new edits sends nothing.
                        nameChangeFlag = false
                        codeChangeFlag = false
                        sizeChangeFlag = false
                        isdrainedChangeFlag = false
                        drainTypeChangeFlag = false
                        outletTypeCodeChangeFlag = false
                        riverNameChangeFlag = false
                        outletPositionChangeFlag = false
                        longitudeChangeFlag = false
                        latitudeChangeFlag = false
                        provinceChangeFlag = false
                        cityChangeFlag = false
                        countyChangeFlag = false
                        townChangeFlag = false
                        streetChangeFlag = false

                        addClosePicList.clear()
                        reduceClosePicList.clear()
                        addRemotePicList.clear()
                        reduceRemotePicList.clear()

                        // The response is parsed as a detail bean only to read the saved outlet's
                        // id.
                        val bean: OutletDetailBean =
                            JsonUtil.GsonToBean(
                                response.data.toString(),
                                OutletDetailBean::class.java
                            )

                        // After this, outletId points at the saved record, the screen becomes
                        // "查看", and the reload resets the baseline and show lists to the server's
                        // state.
                        outletId = bean.outletOfRiverId
                        intentType = "查看"
                        getOutletDetailData()
                        addFlag = "刷新"
                    }

                    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                        implement { mvpView.loadingDialog(false) }
                        // On failure flags and lists are kept, so calling upChangeData again
                        // resends the same changes.
                        StringUtils.show(retMsg + " " + retCode)
                    }

                })
        }
    }

    /**
     * 点击编辑按钮 - 改状态
     * */
    override fun clickEdit() {
        editFlag = "编辑状态"
        // Marks every shown picture, add-button entries included, with showCloseFlag true.
        showClosePicList.forEach { it.showCloseFlag = true }
        showRemotePicList.forEach { it.showCloseFlag = true }
    }

    /**
     * 点击保存按钮 - 改状态
     * */
    override fun clickSave() {
        editFlag = "非编辑状态"
        showClosePicList.forEach { it.showCloseFlag = false }
        showRemotePicList.forEach { it.showCloseFlag = false }
    }

    /**
     * 点击删除按钮
     * */
    override fun clickDelete(
        flag: String,
        typeFlag: String,
        fileId: String,
        name: String
    ) {
        // Only records the choice and never removes anything from the show lists; an unknown flag
        // or typeFlag does nothing, and calling it twice with the same server id adds that picture
        // to the reduce list twice.
        when (flag) {
            "close" -> {    // 近景

                when (typeFlag) {
                    "0" -> {    // 旧的数据，服务器拉取的
                        // Every shown picture whose id equals fileId is queued for deletion.
                        showClosePicList.forEach {
                            if (it.id == fileId) {
                                reduceClosePicList.add(it)
                            }
                        }
                    }
                    "1" -> {    // 新增的数据
                        // The entry found by name is removed from the add list; this matches
                        // because changeAddPicButton put the very same object into both lists.
                        showClosePicList.forEach {
                            if (it.name == name) {
                                addClosePicList.remove(it)
                            }
                        }
                    }
                }
            }

            "remote" -> {   // 远景

                when (typeFlag) {
                    "0" -> {    // 旧的数据，服务器拉取的
                        showRemotePicList.forEach {
                            if (it.id == fileId) {
                                reduceRemotePicList.add(it)
                            }
                        }
                    }
                    "1" -> {    // 新增的数据
                        showRemotePicList.forEach {
                            if (it.name == name) {
                                addRemotePicList.remove(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示 +
     * 添加新图片时切换位置
     * */
    override fun changeAddPicButton(str: String, picFilesBean: PicFilesBean?, addFlag: String) {
        // "显示" appends one add-button entry, "隐藏" drops the last entry of each show list, and "新增"
        // inserts a picked picture before a fresh add button; any other str changes nothing but
        // still refreshes the adapter.
        when (str) {
            "显示" -> {
                // addPic with an empty first argument appends this one object to both show lists.
                val bean: PicFilesBean = PicFilesBean()
                bean.addButtonFlag = true
                addPic("", "", bean)
                // With no server pictures, the list holds only the button (size 1) and is handed
                // to the view; with three pictures it holds four and the view relies on the
                // refresh below.
                if (showClosePicList.size == 1) {
                    implement { mvpView.setClosePicData(showClosePicList) }
                }
                if (showRemotePicList.size == 1) {
                    implement { mvpView.setRemotePicData(showRemotePicList) }
                }
            }
            "隐藏" -> {
                // Assumes both show lists are non-empty; with an empty list the index is -1 and
                // the access throws.
                showClosePicList.remove(showClosePicList[showClosePicList.size - 1])
                showRemotePicList.remove(showRemotePicList[showRemotePicList.size - 1])
            }

            "新增" -> {
                // Removing the trailing button, appending the picture and then a new button keeps
                // the button last: [a, b, +] becomes [a, b, new, +].
                when (addFlag) {
                    "close" -> {    // 近景 新增
                        // 1-隐藏+
                        showClosePicList.remove(showClosePicList[showClosePicList.size - 1])
                        // 2-保存新图片
                        addPic("新增", "close", picFilesBean!!)
                        // 3-新增 +
                        val bean: PicFilesBean = PicFilesBean()
                        // The new button also gets showCloseFlag set to true.
                        bean.addButtonFlag = true
                        bean.showCloseFlag = true
                        addPic("新增", "close", bean)
                        addClosePicList.add(picFilesBean)
                    }
                    "remote" -> {   // 远景 新增

                        // Same three steps as the close branch, applied to the remote list;
                        // picFilesBean must be non-null.
                        showRemotePicList.remove(showRemotePicList[showRemotePicList.size - 1])
                        addPic("新增", "remote", picFilesBean!!)
                        val bean: PicFilesBean = PicFilesBean()
                        bean.addButtonFlag = true
                        bean.showCloseFlag = true
                        addPic("新增", "remote", bean)
                        addRemotePicList.add(picFilesBean)
                    }
                }
            }
        }
        // Runs after every branch, including an unmatched str.
        implement {
            mvpView.refreshAdapter()    // 自动刷新适配器
        }
    }

    /**
     * 新增图片数据
     * */
    private fun addPic(type1: String, type2: String, picFilesBean: PicFilesBean) {
        // With "新增" the picture goes to the list named by type2 and an unknown type2 adds nothing;
        // any other type1 appends the same object to both show lists.
        when (type1) {
            "新增" -> {
                when (type2) {
                    "close" -> {
                        Timber.e("新增close==" + type1 + " " + type2 + " " + Gson().toJson(picFilesBean))
                        showClosePicList.add(picFilesBean)
                    }
                    "remote" -> {
                        Timber.e("新增remote==" + type1 + " " + type2 + " " + Gson().toJson(picFilesBean))
                        showRemotePicList.add(picFilesBean)
                    }
                }
            }
            else -> {
                Timber.e("else==" + type1 + " " + type2 + " " + Gson().toJson(picFilesBean))
                showClosePicList.add(picFilesBean)
                showRemotePicList.add(picFilesBean)
            }
        }

    }


    /**
     * 获取选择参数
     * */
    override fun getChoiceParams(type: String) {
        // type is not sent to the server; it is handed back unchanged with the parsed parameters
        // to showChoiceParams.
        implement { mvpView.loadingDialog(true) }
        model.get("北京获取基本选择参数",
            ApiManager.GET_OUTLET_RIVERS_PARAMS,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    val bean: ChoiceParamsBean =
                        JsonUtil.GsonToBean(response.data.toString(), ChoiceParamsBean::class.java)
                    implement { mvpView.showChoiceParams(type, bean) }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(retMsg + " " + retCode)
                }

            })
    }

    /**
     * 获取地址
     * */
    override fun getLocation(activity: Activity, str: String) {
        Timber.e("搜索条件为=" + str)
        // A new search object is created on every call; the result arrives later in
        // onDistrictSearched, where the flag current at that moment picks the receiver, so the
        // matching setAddressReceiver call must come first.
        val search = DistrictSearch(activity)
        search.setOnDistrictSearchListener(this)
        val query = DistrictSearchQuery()
        query.keywords = str
        search.query = query
        search.searchDistrictAsyn()
    }

    override fun onDistrictSearched(result: DistrictResult?) {
        var subDistrictList: List<DistrictItem>? = null
        // Maps each returned district's adcode to its sub-districts; if two districts share an
        // adcode, the later one wins.
        val subDistrictAllMap = HashMap<String, List<DistrictItem>>()
        if (result != null) {
            if (result.aMapException.errorCode == AMapException.CODE_AMAP_SUCCESS) {
                val districtList: List<DistrictItem> = result.district
                Timber.e("1111111111" + districtList)
                Timber.e("1111111111" + districtList.size)
                // Assumes the successful result lists at least one district, because element 0 is
                // read directly.
                val currentDistrict = districtList[0]
                Timber.e("22222222222" + currentDistrict)
                for (i in districtList.indices) {
                    val districtItem = districtList[i]
                    Timber.e("aaaaaaaaaa" + districtItem)
                    val adCode = districtItem.adcode
                    val subDistrictList = districtItem.subDistrict
                    subDistrictAllMap[adCode] = subDistrictList
                }
                Timber.e("bbbbbbbbb" + currentDistrict!!.adcode)
                // Only the sub-districts of the first returned district are used: a keyword
                // matching one province yields that province's children.
                subDistrictList = subDistrictAllMap[currentDistrict.adcode]
            } else {
                // On a non-success code the numeric error code is shown as a toast.
                StringUtils.show(result.aMapException.errorCode.toString())
            }
        }
        // The list is null when the result is null or the code is not 1000, and then no choices
        // are sent.
        if (subDistrictList != null) {
            choiceAddressDialog(subDistrictList)
        }
    }

    /**
     * Each setter stores its receiver and moves flag to its level, so the setter called last
     * decides where the next search result goes.
     */
    override fun setAddressReceiverProvince(addressReceiver: AddressReceiver<Province>?) {
        useAddressReceiver1 = addressReceiver
        flag = "1"
    }

    override fun setAddressReceiverCity(addressReceiver: AddressReceiver<City>?) {
        useAddressReceiver2 = addressReceiver
        flag = "2"
    }

    override fun setAddressReceiverCounty(addressReceiver: AddressReceiver<County>?) {
        useAddressReceiver3 = addressReceiver
        flag = "3"
    }

    override fun setAddressReceiverStreet(addressReceiver: AddressReceiver<Street>?) {
        useAddressReceiver4 = addressReceiver
        flag = "4"
    }

    /**
     * 显示地址选择列表
     * */
    private fun choiceAddressDialog(subDistrictList: List<DistrictItem>) {
        Timber.e("地址数据yaya=" + Gson().toJson(subDistrictList))
        // Each sub-district becomes a bean of the current level with id from adcode, name from
        // name and fullName from citycode, and the list is sent to that level's receiver, which
        // must be non-null.
        when (flag) {
            "1" -> {
                val list: MutableList<Province> = mutableListOf()
                subDistrictList.forEach {
                    val province: Province = Province()
                    province.id = it.adcode
                    province.name = it.name
                    province.fullName = it.citycode
                    list.add(province)
                }
                Timber.e("设置地址1=" + Gson().toJson(list))
                useAddressReceiver1!!.send(list)
            }
            "2" -> {
                // Same mapping as the branch above, into City beans.
                val list: MutableList<City> = mutableListOf()
                subDistrictList.forEach {
                    val city: City = City()
                    city.id = it.adcode
                    city.name = it.name
                    city.fullName = it.citycode
                    list.add(city)
                }
                Timber.e("设置地址2=" + Gson().toJson(list))
                useAddressReceiver2!!.send(list)
            }
            "3" -> {
                // Same mapping, into County beans.
                val list: MutableList<County> = mutableListOf()
                subDistrictList.forEach {
                    val county: County = County()
                    county.id = it.adcode
                    county.name = it.name
                    county.fullName = it.citycode
                    list.add(county)
                }
                Timber.e("设置地址3=" + Gson().toJson(list))
                useAddressReceiver3!!.send(list)
            }
            "4" -> {
                // Same mapping, into Street beans.
                val list: MutableList<Street> = mutableListOf()
                subDistrictList.forEach {
                    val street: Street = Street()
                    street.id = it.adcode
                    street.name = it.name
                    street.fullName = it.citycode
                    list.add(street)
                }
                Timber.e("设置地址4=" + Gson().toJson(list))
                useAddressReceiver4!!.send(list)
            }
        }
    }

    /**
     * 屏幕宽高赋值
     * */
    override fun setWH(screenWidth: Int, screenHeight: Int) {
        // Must be called before putMap, which reads both values with !!.
        this.screenWidth = screenWidth
        this.screenHeight = screenHeight
    }

    /**
     * 假存坐标
     * */
    override fun putMap(position0: Int, count: Int, rv: RecyclerView) {
        // Rebuilds the map: items before position0 get a column centre on the top edge, unattached
        // items a column centre on the bottom edge, and laid-out items the centre of their view on
        // screen.
        xyMap.clear()
        if (position0 > 0) {
            for (j in 0 until position0) {
                val floatArray: FloatArray
                floatArray = FloatArray(size = 2)
                // The grid is treated as three equal columns: with width 1080, j = 4 gives (1/3 +
                // 1/6) × 1080 = 540, and j = 0 gives 180.
                floatArray[0] = (1f / 3 * (j % 3) + 1f / 3 / 2) * screenWidth!!
                floatArray[1] = 0F
                xyMap[j] = floatArray
            }
        }
        for (j in position0 until count) {
            // Child indexes count from the first visible item, hence j - position0.
            val view = rv.getChildAt(j - position0)
            val realPosition = rv.getChildPosition(view)
            if (realPosition == RecyclerView.NO_POSITION) {
                val floatArray = FloatArray(size = 2)
                // Same column centre as above, but placed at the bottom edge of the screen.
                floatArray[0] = (1f / 3 * (j % 3) + 1f / 3 / 2) * screenWidth!!
                floatArray[1] = screenHeight!!.toFloat()
                xyMap[j] = floatArray
            } else {
                val floatArray = FloatArray(size = 2)
                val location = IntArray(size = 2)
                view.getLocationOnScreen(location)
                // The centre of the view on screen: location (100, 500) with size 200 × 300 gives
                // (200, 650); width / 2 is integer division, so a width of 201 adds 100.
                floatArray[0] = location[0] * 1f + view.width / 2
                floatArray[1] = location[1] * 1f + view.height / 2
                xyMap[j] = floatArray
            }
        }

    }

    /**
     * Copies only addButtonFlag, typeFlag, url and localPath into new beans, leaving the show list
     * untouched; an unknown flag returns an empty list.
     */
    override fun getUrl(flag: String): MutableList<PicFilesBean> {
        val urlList: MutableList<PicFilesBean> = mutableListOf()
        when (flag) {
            "close" -> {
                showClosePicList.forEach {
                    val bean: PicFilesBean = PicFilesBean()
                    bean.addButtonFlag = it.addButtonFlag
                    bean.typeFlag = it.typeFlag
                    bean.url = it.url
                    bean.localPath = it.localPath
                    urlList.add(bean)
                }
            }
            "remote" -> {
                showRemotePicList.forEach {
                    val bean: PicFilesBean = PicFilesBean()
                    bean.addButtonFlag = it.addButtonFlag
                    bean.typeFlag = it.typeFlag
                    bean.url = it.url
                    bean.localPath = it.localPath
                    urlList.add(bean)
                }
            }
        }
        return urlList
    }

    /**
     * Returns the live map, which the next putMap clears and refills.
     */
    override val map: HashMap<Int, FloatArray> get() {
        return xyMap
    }


}
