/*
 * Presenter for the enterprise patrol check summary screen. It loads one summary by record id,
 * keeps the loaded text values beside the user's edits with a change flag per field, tracks
 * pictures added or deleted in a grid and two signature images, and posts only when something
 * differs. The usual order is setIntentData, then getSummary, which fills the loaded values and
 * showPicList. The view then reports edits through setNewEditData, setSignPic, changeAddPicButton
 * and clickDelete, and upChangeData sends them. A successful upload resets every flag and list,
 * then reloads. putMap separately computes on-screen centre points of grid items from the sizes
 * given to setWH.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.FilesBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.SummaryBean
import com.ypx.envsteward.data.request.PostSummaryBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.CpPatrolSummaryActC
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.ui.activity.CpPatrolSummaryAct
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import timber.log.Timber

/**
 * 企业监督检查总结
 */

class CpPatrolSummaryActP : BaseRxLifePresenter<CpPatrolSummaryActC.IView>(),
    CpPatrolSummaryActC.IPresenter {

    /**
     * Model serves the summary GET and FileModel the upload POST; both are referenced directly
     * rather than constructed here.
     */
    private val model = Model
    private val fileModel = FileModel
    /**
     * Comes from the intent, with an empty string replaced by "0". It is appended to the GET path
     * and parsed with toInt when posting.
     */
    private var patrolCheckRecordId: String? = null
    /**
     * sw and sh stay null until setWH runs, and putMap throws NullPointerException when it needs
     * them before that.
     */
    private var sh: Int? = null
    private var sw: Int? = null
    private var titleName: String? = null

    /**
     * Each text field uses three members. The new value holds the latest edit, the plain value
     * holds what getSummary loaded, and the flag is true while the two differ.
     */
    private var newDate: String? = null
    internal var date: String? = null
    internal var dateChangeFlag = false

    private var newComprehensivMonitor: String? = null
    internal var comprehensivMonitor: String? = null
    internal var comprehensivMonitorChangeFlag = false

    private var newMonitorOpinion: String? = null
    internal var monitorOpinion: String? = null
    internal var monitorOpinionChangeFlag = false

    private var newMonitorConclusion: String? = null
    internal var monitorConclusion: String? = null
    internal var monitorConclusionChangeFlag = false

    private var newInspectorSerialNumber: String? = null
    internal var inspectorSerialNumber: String? = null
    internal var inspectorSerialNumberChangeFlag = false

    private var newPwxkzCompanyDuty: String? = null
    internal var pwxkzCompanyDuty: String? = null
    internal var pwxkzCompanyDutyChangeFlag = false

    /**
     * Set from the loaded summary, with null stored as 0, and sent back unchanged in the upload
     * bean.
     */
    internal var summaryId: Int? = null

    /**
     * Flag 1 and signPic1 belong to the inspector signature, and flag 2 and signPic2 to the
     * company signature, matching the fields they fill in upChangeData.
     */
    internal var signPicChangeFlag1= false
    internal var signPicChangeFlag2= false
    internal var signPic1= PicFilesBean()
    internal var signPic2= PicFilesBean()
    /**
     * Backs the picture grid. It holds server pictures plus any locally picked ones, and usually
     * ends with an add-button entry marked by addButtonFlag. getSummary replaces the whole list.
     */
    internal var showPicList:MutableList<PicFilesBean> = ArrayList()
    /**
     * addPicList holds locally picked pictures still to upload, and reducePicList holds server
     * pictures marked for deletion. Both are emptied only after a successful upload.
     */
    internal var addPicList:MutableList<PicFilesBean> = ArrayList()
    internal var reducePicList:MutableList<PicFilesBean> = ArrayList()

    override fun setIntentData(intent: Intent) {
        patrolCheckRecordId = intent.getStringExtra(CpPatrolSummaryAct.PATROL_ID)
        if(patrolCheckRecordId==""){
            patrolCheckRecordId = "0"
        }
        // A missing or empty TITLE extra falls back to the edit-list title string resource.
        titleName = if (intent.getStringExtra("TITLE") == null || intent.getStringExtra("TITLE") == "") {
            SessionManager.Config.context!!.getString(R.string.string_title_patrol_edit_list)
        } else {
            intent.getStringExtra("TITLE")
        }
        implement {
            mvpView.setTitleName(titleName ?: throw NullPointerException())
        }
    }

    /**
     * Any label other than the two shown is ignored, leaving both signatures and flags untouched.
     */
    override fun setSignPic(str: String, pic: PicFilesBean) {
        when (str) {
            "核查" -> {
                signPic1 = pic
                signPicChangeFlag1 = true
            }
            "被核查" -> {
                signPic2 = pic
                signPicChangeFlag2 = true
            }
        }
    }

    override fun getPic1(): PicFilesBean {
       return signPic1
    }
    override fun getPic2(): PicFilesBean {
        return signPic2
    }

    /**
     * Each flag is recomputed from the loaded value, so editing a field back to its original text
     * clears the flag again. If a field loaded as null, passing "" still sets its flag, because ""
     * != null.
     */
    override fun setNewEditData(
        editDate: String,
        editComprehensivMonitor: String,
        editMonitorOpinion: String,
        editMonitorConclusion: String,
        editInspectorSerialNumber: String,
        editPwxkzCompanyDuty: String
    ) {
        newDate = editDate
        dateChangeFlag = (editDate != date)

        newComprehensivMonitor = editComprehensivMonitor
        comprehensivMonitorChangeFlag = (editComprehensivMonitor != comprehensivMonitor)

        newMonitorOpinion = editMonitorOpinion
        monitorOpinionChangeFlag = (editMonitorOpinion != monitorOpinion)

        newMonitorConclusion = editMonitorConclusion
        monitorConclusionChangeFlag = (editMonitorConclusion != monitorConclusion)

        newInspectorSerialNumber = editInspectorSerialNumber
        inspectorSerialNumberChangeFlag = (editInspectorSerialNumber != inspectorSerialNumber)

        newPwxkzCompanyDuty = editPwxkzCompanyDuty
        pwxkzCompanyDutyChangeFlag = (editPwxkzCompanyDuty != pwxkzCompanyDuty)
    }

    override fun getSummary() {
        implement {
            mvpView.loadingDialog(true)
        }
        // The record id is appended as a path segment, e.g. id 12 gives GET_PWXKZ_PATROLS_SUMMARY
        // + "/12".
        model.get("获取检查总结数据",
            ApiManager.GET_PWXKZ_PATROLS_SUMMARY+"/"+patrolCheckRecordId,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement {
                        mvpView.loadingDialog(false)
                    }
                    val bean = JsonUtil.GsonToBean(response.data.toString(), SummaryBean::class.java)
                        // The server's picture list becomes the grid list, replacing any add
                        // button or local pictures shown before.
                        showPicList = bean.pics
                    //处理图片列表ID
                    for (value in showPicList) {
                        // The id is the URL text after its last '/', e.g. ".../pics/a1.jpg" gives
                        // "a1.jpg". A URL without '/' gives index -1 + 1 = 0, so the whole URL is
                        // used. clickDelete later matches on this id.
                        val p:String = value.url!!.lastIndexOf("/").plus(1).let { value.url!!.substring(it) }
                        value.id =p
                    }
                    // The signatures are parsed again from the toString() of the nested fields, so
                    // their format depends on what SummaryBean holds there.
                    signPic1 = JsonUtil.GsonToBean(bean.inspectorSign.toString(), PicFilesBean::class.java)
                    signPic2 = JsonUtil.GsonToBean(bean.pwxkzCompanySign.toString(), PicFilesBean::class.java)
                    date = bean.date
                    comprehensivMonitor = bean.comprehensiveMonitor
                    monitorOpinion = bean.monitorOpinion
                    monitorConclusion = bean.monitorConclusion
                    inspectorSerialNumber = bean.inspectorSerialNumber
                    pwxkzCompanyDuty = bean.pwxkzCompanyDuty
                    summaryId = bean.patrolCheckSummaryId
                    if(summaryId==null){
                        summaryId = 0
                    }
                    implement {
                        mvpView.showSummaryData(bean)
                    }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement {
                        mvpView.loadingDialog(false)
                    }
                    // Failure only hides the dialog and shows the message and code. The previously
                    // loaded values stay in place.
                    StringUtils.show("$retMsg $retCode")
                }
            })
    }

    override fun upChangeData() {
        Timber.e("上传验证：${"1$dateChangeFlag 2$comprehensivMonitorChangeFlag 3$monitorOpinionChangeFlag 4$monitorConclusionChangeFlag 5$inspectorSerialNumberChangeFlag 6$pwxkzCompanyDutyChangeFlag 7${addPicList.size} 8${reducePicList.size} 9$signPicChangeFlag1 10$signPicChangeFlag2"}")
        // With no flag set and both picture lists empty, nothing is sent and no dialog is shown.
        if (dateChangeFlag ||
            comprehensivMonitorChangeFlag ||
            monitorOpinionChangeFlag ||
            monitorConclusionChangeFlag ||
            inspectorSerialNumberChangeFlag ||
            pwxkzCompanyDutyChangeFlag ||
            addPicList.size != 0 ||
            reducePicList.size != 0 ||
            signPicChangeFlag1 ||
            signPicChangeFlag2
        ) {
            val bean = PostSummaryBean()
            bean.patrolCheckSummaryId = summaryId
            // toInt throws NumberFormatException for a non-numeric record id. The "0" default from
            // setIntentData parses.
            bean.patrolCheckRecordId = patrolCheckRecordId!!.toInt()

            // Every text field is always sent. It takes the edited value when its flag is set, and
            // otherwise the loaded value.
            if(dateChangeFlag){
                bean.Date = newDate
            }else{
                bean.Date = date
            }

            if(comprehensivMonitorChangeFlag){
                bean.ComprehensiveMonitor = newComprehensivMonitor
            }else{
                bean.ComprehensiveMonitor = comprehensivMonitor
            }

            if(monitorOpinionChangeFlag){
                bean.MonitorOpinion = newMonitorOpinion
            }else{
                bean.MonitorOpinion = monitorOpinion
            }

            if(monitorConclusionChangeFlag){
                bean.MonitorConclusion = newMonitorConclusion
            }else{
                bean.MonitorConclusion = monitorConclusion
            }

            if(inspectorSerialNumberChangeFlag){
                bean.InspectorSerialNumber = newInspectorSerialNumber
            }else{
                bean.InspectorSerialNumber = inspectorSerialNumber
            }

            if(pwxkzCompanyDutyChangeFlag){
                bean.PwxkzCompanyDuty = newPwxkzCompanyDuty
            }else{
                bean.PwxkzCompanyDuty = pwxkzCompanyDuty
            }
            Timber.e("拼接图片ADD=${Gson().toJson(addPicList)}")
            Timber.e("拼接图片DEL=${Gson().toJson(reducePicList)}")
            // Added pictures go out marked "1" with their local path, and deletions marked "2"
            // with the id taken from the URL in getSummary. An empty list leaves its field unset.
            if(addPicList.size!=0){
                val tempList:MutableList<FilesBean> = ArrayList()
                for (value in addPicList) {
                    val tempBean = FilesBean()
                    tempBean.id = "1"//新增的照片标志1
                    tempBean.filesPath = value.localPath
                    tempList.add(tempBean)
                }
                bean.addedPicFiles = tempList
            }

            if(reducePicList.size!=0){
                val tempList:MutableList<FilesBean> = ArrayList()
                for(value in reducePicList){
                    val tempBean = FilesBean()
                    tempBean.id = "2"//删除的照片标志2
                    tempBean.delId = value.id
                    tempList.add(tempBean)
                }
                bean.deletedPicIds = tempList
            }

            // A signature is included as a one-element list with its local path only when its flag
            // is set.
            if (signPicChangeFlag1) {
                val tempList:MutableList<FilesBean> = ArrayList()
                val tempBean = FilesBean()
                tempBean.id = "1"//新增的照片标志1
                tempBean.filesPath = signPic1.localPath
                tempList.add(tempBean)
                bean.InspectorSignFile = tempList
            }

            if (signPicChangeFlag2) {
                val tempList:MutableList<FilesBean> = ArrayList()
                val tempBean = FilesBean()
                tempBean.id = "1"//新增的照片标志1
                tempBean.filesPath = signPic2.localPath
                tempList.add(tempBean)
                bean.PwxkzCompanyFile = tempList
            }

            implement {
                mvpView.loadingDialog(true)
            }
            // The bean is serialised with toJson and posted through FileModel.
            fileModel.post(
                "上传编辑检查总结内容",
                ApiManager.POST_PWXKZ_PATROLS_SUMMARY,
                bean.toJson(),
                object : ICallBack {
                    override fun onResponse(call: Call?, response: BaseReponseBean) {
                        implement {
                            mvpView.loadingDialog(false)
                        }
                        // Text and signature flags and picture lists are reset before reloading, so
                        // the next upChangeData starts from the freshly loaded values.
                        dateChangeFlag = false
                        comprehensivMonitorChangeFlag = false
                        monitorOpinionChangeFlag = false
                        monitorConclusionChangeFlag = false
                        inspectorSerialNumberChangeFlag = false
                        pwxkzCompanyDutyChangeFlag = false
                        addPicList.clear()
                        reducePicList.clear()
                        signPicChangeFlag1 = false
                        signPicChangeFlag2 = false
                        getSummary()
                    }

                    // On failure the flags and both picture lists are kept, so the next
                    // upChangeData sends the same changes again.
                    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                        implement {
                            mvpView.loadingDialog(false)
                        }
                        StringUtils.show("$retMsg $retCode")
                    }
                })
        }
    }

    /**
     * "显示" appends an add-button entry. When that entry is the only item, the list is first handed
     * to the view through setPicData. "隐藏" and "新增" both remove the last entry, so they expect a
     * non-empty list ending with that button. "新增" then appends the picked picture, appends a new
     * button with showCloseFlag set, and records the picture for upload. It requires a non-null
     * picture. Every call, including one with an unknown label, ends with refreshAdapter.
     */
    override fun changeAddPicButton(str: String, picFilesBean: PicFilesBean?) {
        when (str) {
            //显示
            "显示" -> {
                val showBean = PicFilesBean()
                showBean.addButtonFlag = true
                addPic(showBean)
                if(showPicList.size == 1){
                    implement { mvpView.setPicData(showPicList) }
                }
            }
            //隐藏
            "隐藏" -> {
                showPicList.remove(showPicList[showPicList.size - 1])
            }
            //添加图片
            "新增" -> {
                showPicList.remove(showPicList[showPicList.size - 1])
                picFilesBean?.let { addPic(it) } ?: throw NullPointerException()
                val addButtonBean = PicFilesBean()
                addButtonBean.addButtonFlag = true
                addButtonBean.showCloseFlag = true
                addPic(addButtonBean)
                addPicList.add(picFilesBean!!)// 添加本地选择的图片
            }
        }
        implement { mvpView.refreshAdapter() }
    }

    private fun addPic(picFilesBean: PicFilesBean){
        showPicList.add(picFilesBean)
    }

    /**
     * Type "1" removes from addPicList the local pictures in the grid whose name matches. Type "0"
     * queues every grid picture with a matching id for deletion, so clicking the same server
     * picture twice queues it twice. showPicList itself is not changed here.
     */
    override fun clickDelete(typeFlag:String, fileId:String, name:String) {
        when (typeFlag) {
            // 本地新增的图片
            "1" -> {
                showPicList.forEach {
                    if (it.name == name) {
                        addPicList.remove(it)
                    }
                }
            }
            // 服务器已有的图片
            "0" -> {
                showPicList.forEach {
                    if (it.id == fileId) {
                        reducePicList.add(it)
                    }
                }
            }
        }
    }

    /**
     * clickEdit sets showCloseFlag on every grid entry, and clickSave clears it on every entry.
     * Both include any add-button entry.
     */
    override fun clickEdit() {
        showPicList.forEach {
            it.showCloseFlag = true
        }
    }

    override fun clickSave() {
        showPicList.forEach {
            it.showCloseFlag = false
        }
    }

    /**
     * This must run before putMap, which uses both values.
     */
    override fun setWH(screenWidth: Int, screenHeight: Int) {
        sw = screenWidth
        sh = screenHeight
    }

    /**
     * Maps adapter position to an on-screen x,y point. Each putMap clears and rebuilds it.
     */
    private val xyMap = HashMap<Int, FloatArray>()
    /**
     * Positions before position0 (scrolled off the top) get the centre of their column in a
     * three-column grid and y 0. For example, with sw 1080 and i 4, column 4 % 3 = 1 gives (1/3 +
     * 1/6) * 1080 = 540. Positions from position0 to count-1 are read as children i - position0,
     * so they must all be attached to rv.
     */
    override fun putMap(position0: Int, count: Int, rv: RecyclerView) {
        xyMap.clear()
        if (position0 > 0) {
            for (i in 0 until position0) {
                xyMap[i] = floatArrayOf(((i % 3 * (1 / 3.toFloat()) + (1 / 6.toFloat())) * (sw
                    ?: throw NullPointerException())), 0f)
            }
        }

        for (i in position0 until count) {
            val view: View = rv.getChildAt(i - position0)
            // A child with no adapter position is placed at its column centre at the bottom of the
            // screen (y = sh).
            if (rv.getChildPosition(view) == -1) {
                xyMap[i] = floatArrayOf(((i % 3 * (1 / 3.toFloat()) + (1 / 6.toFloat())) * (sw
                    ?: throw NullPointerException())), sh.let { it?.toFloat() ?: throw NullPointerException() }
                )
            } else {
                // 获取某个屏幕坐标系点
                val location = IntArray(2)
                // Otherwise the child's screen centre is used: its top-left location plus half its
                // width and height.
                view.getLocationOnScreen(location)
                xyMap[i] = floatArrayOf(
                    (location[0] * 1f + view.width / 2),
                    location[1] * 1f + view.height / 2
                )
            }
        }
    }

    /**
     * Returns new beans carrying only addButtonFlag, typeFlag, url and localPath. id, name and
     * close flags are dropped, and changes to the copies do not reach showPicList.
     */
    override fun getUrl(): List<PicFilesBean> {
        val list:MutableList<PicFilesBean> = ArrayList()
        for (value in showPicList) {
            val tempBean = PicFilesBean()
            tempBean.addButtonFlag = value.addButtonFlag
            tempBean.typeFlag = value.typeFlag
            tempBean.url = value.url
            tempBean.localPath = value.localPath
            list.add(tempBean)
        }
        return list
    }

    /**
     * Returns the live map, so its contents change on the next putMap.
     */
    override fun getMap(): HashMap<Int, FloatArray> {
        return xyMap
    }

}
