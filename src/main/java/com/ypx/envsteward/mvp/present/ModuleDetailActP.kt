/*
 * Presenter for a module-detail screen. It reads company and patrol ids from the launching Intent
 * and fetches one module's check items, reshaping them for the view. It then lets the user edit
 * one check item's conclusion, conformity status and photos, and posts those changes.
 * getModuleCheck parses modules "6" and "7" into B-shaped beans and every other module into
 * A-shaped beans, marking them differently when the screen was opened for leftover problems.
 * Editing follows a fixed order: initOperateCheck stores ids and resets edit state, getCheckData
 * loads the saved baseline, changeAddPic and delPic record photo edits, and setNewEditCheckData or
 * upChangeData posts them. Every view call is wrapped in implement, and putMap/getMap turn photo
 * cells into screen coordinates using the size from setWH.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.CompanyCheckBeanA
import com.ypx.envsteward.data.bean.CompanyCheckBeanB
import com.ypx.envsteward.data.bean.CompanyCheckProblemBeanA
import com.ypx.envsteward.data.bean.CompanyCheckProblemBeanB
import com.ypx.envsteward.data.bean.CompanyModuleDetailA
import com.ypx.envsteward.data.bean.CompanyModuleDetailB
import com.ypx.envsteward.data.bean.FilesBean
import com.ypx.envsteward.data.bean.ItemCheckA
import com.ypx.envsteward.data.bean.ItemCheckB
import com.ypx.envsteward.data.bean.ModuleCheckDetailBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.request.PostDelSelfDefinedBean
import com.ypx.envsteward.data.request.PostModuleCheckBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.ModuleDetailActC
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import timber.log.Timber

/**
 *    desc   : 功能：模块详情显示
 */
class ModuleDetailActP : BaseRxLifePresenter<ModuleDetailActC.IView>(), ModuleDetailActC.IPresenter {
    private var patrolCheckRecordId: String? = null    //巡检ID
    private var pwxkzCompanyId: String? = null //企业ID
    private var titleName = ""  //标题名称
    /**
     * Filled from the required "problem_flag" extra and appended to the module-check URL; the
     * value "遗留问题" makes getModuleCheck pick the module out of a list and switch items on.
     */
    var problemsFlag: String = ""  //是否是遗留问题进入
    private val model: Model = Model
    private val fileModel = FileModel
    /**
     * Together with checkItemId and modelId, this is set only by initOperateCheck; upChangeData
     * unwraps all three with !!, so that call must come first.
     */
    private var itemCheckResultId: String? = null //每条检查条目的结果Id
    private var checkItemId: String? = null
    private var modelId: String? = null
    /**
     * isSelf value captured by initOperateCheck and replayed when setNewEditCheckData triggers an
     * upload.
     */
    private var mIsSelf = ""
    /**
     * Replaced wholesale by getCheckData; while the add button is shown, its last element is a
     * placeholder bean with addButtonFlag set rather than a photo.
     */
    var showPicList: MutableList<PicFilesBean> = ArrayList()  //页面展示的
    /**
     * Local photos still to be uploaded; each becomes a FilesBean with id "1" and its localPath in
     * upChangeData.
     */
    private val addPicList: MutableList<PicFilesBean> = ArrayList() //添加图片的时候需要的
    /**
     * Existing server photos marked for deletion; each becomes a FilesBean with id "2" and delId
     * taken from the photo id.
     */
    private val reducePicList: MutableList<PicFilesBean> = ArrayList() //删除图片的时候需要的
    /**
     * comment and status hold the server values loaded by getCheckData and act as the baseline
     * that edits are compared against.
     */
    var comment: String = ""
    var status: String = ""
    private var commentChangeFlag = false  //是否更改了备注
    private var statusChangeFlag = false   //是否更改了符合与否
    private var newComment: String? = null
    private var newStatus: String? = null
    /**
     * Adapter position to {x, y} screen centre of a photo cell, rebuilt by putMap.
     */
    private val xyMap = HashMap<Int, FloatArray>() //存放图片的X和Y
    /**
     * Width and height must be set through setWH before putMap, which unwraps both with !!.
     */
    private var sw: Int? = null //屏幕宽
    private var sh: Int? = null
    /**
     * Both positions are handed back unchanged to the view's upCheck after a successful save.
     */
    internal var position: Int? = null //ItemCheckA的position
    internal var itemPosition: Int? = null //ItemCheckA的position


    /**
     * The title falls back to "模块详情" when the TITLE extra is missing or empty; problem_flag is
     * unwrapped with !!.
     */
    override fun setIntentData(intent: Intent) {
        pwxkzCompanyId = intent.getStringExtra("pwxkzCompanyId")
        patrolCheckRecordId = intent.getStringExtra("patrolCheckRecordId")
        problemsFlag = intent.getStringExtra("problem_flag")!!
        titleName = if (intent.getStringExtra("TITLE")!=null&&intent.getStringExtra("TITLE")!=""){
            intent.getStringExtra("TITLE")!!
        } else {
            "模块详情"
        }
        implement {
            mvpView.setTitleName(titleName)
        }
    }

    /**
     * Change detection compares against the baseline from getCheckData: if comment was "" and the
     * user typed "ok", commentChangeFlag becomes true. When neither text nor status changed and no
     * photo was added or removed, no request is sent. str is passed as null so upChangeData
     * derives the status from these flags.
     */
    override fun setNewEditCheckData(editComment: String, is_no: String) {
        this.newComment = editComment
        this.commentChangeFlag = editComment != comment
        this.newStatus = is_no
        this.statusChangeFlag = is_no != status

        //如果改变了  或者 增加删除了图片，就去保存上传后台数据
        if (commentChangeFlag || statusChangeFlag || addPicList.size != 0 || reducePicList.size != 0) {
            Timber.e("保存的时候是否符合：" + mIsSelf)
            upChangeData(mIsSelf, null)
        }
    }

    /**
     * Filled only while loading modules "6"/"7" outside leftover mode, with every child ItemCheckB
     * of every loaded bean; it is appended to, not replaced, on each such load.
     */
    var itemCheckB: MutableList<ItemCheckB> = ArrayList()
    /**
     * Returns a new list of the stored children whose outletNameCode matches the given item's,
     * which is empty when nothing matches.
     */
    override fun getChoiceData(checkBeanA: ItemCheckA): MutableList<ItemCheckB> {
        return itemCheckB.filter {
            it.outletNameCode ==  checkBeanA.outletNameCode
        }.toMutableList()
    }
    /**
     * 模块检查事项
     */
    override fun getModuleCheck(str: String) {
        // str is the module id, sent as modelId together with the company and patrol ids. The
        // response is parsed according to the module id and problemsFlag, then shown through the
        // view.
        implement { mvpView.loadingDialog(true) }
        model.get(
                "获取模块检查事项" + str + " " + problemsFlag,
                ApiManager.moduleCheck(problemsFlag) + "?pwxkzCompanyId=" + pwxkzCompanyId + "&patrolId=" + patrolCheckRecordId + "&modelId=" + str,
                object : ICallBack {
                    override fun onResponse(call: Call?, response: BaseReponseBean) {
                        implement { mvpView.loadingDialog(false) }

                        var beanA1: MutableList<CompanyCheckBeanA> = ArrayList()
                        var beanB1: MutableList<CompanyCheckBeanB> = ArrayList()
                        var beanA2: MutableList<CompanyCheckBeanA> = ArrayList()
                        // Modules "6" and "7" carry B-shaped beans whose children hold selectable
                        // sub-items; all other ids use A-shaped beans.
                        when (str) {
                            "6", "7" -> {
                                when (problemsFlag) {
                                    //遗留问题：从列表中取出当前模块的数据
                                    "遗留问题" -> {
                                        JsonUtil.initGson()
                                        val listType = object : TypeToken<List<CompanyCheckProblemBeanB>>() {}.type
                                        val data_b_list: List<CompanyCheckProblemBeanB> = Gson().fromJson(response.data.toString(), listType)
                                        for (mBean in data_b_list) {
                                            if (mBean.modelId.toString() == str) {
                                                val bean = JsonUtil.GsonToBean(mBean.data.toString(), CompanyModuleDetailB::class.java)
                                                beanB1 = bean.inherent
                                                beanA2 = bean.selfDefined
                                            }
                                        }
                                    }
                                    else -> {
                                        val bean = JsonUtil.GsonToBean(response.data.toString(), CompanyModuleDetailB::class.java)
                                        beanB1 = bean.inherent
                                        beanA2 = bean.selfDefined
                                    }
                                }
                                Timber.e("获取模块检查事项$str===B1===" + Gson().toJson(beanB1))
                                Timber.e("获取模块检查事项$str===B2===" + Gson().toJson(beanA2))
                                // Each child copies its parent's nameCode into outletNameCode,
                                // which is what getChoiceData later matches on. Every grandchild
                                // is flagged useDialog.
                                for (beanB in beanB1) {
                                    beanB.modelId = str.toInt()
                                    if (beanB.items.size != 0) {
                                        for (i in beanB.items) {
                                            i.outletNameCode = beanB.nameCode
                                            for (ii in i.items) {
                                                ii.useDialog = true
                                            }
                                        }
                                    }
                                    // Leftover mode switches the bean on, flags every grandchild
                                    // as a problem and merges the grandchildren of all children
                                    // into basics.
                                    if (problemsFlag == "遗留问题") {
                                        beanB.switch = true
                                        if (beanB.items.size > 0) {
                                            for (i in beanB.items) {
                                                for (ii in i.items) {
                                                    ii.isProblem = true
                                                }
                                                beanB.basics.addAll(i.items)
                                            }
                                        }
                                    } else {
                                        // Otherwise only the first child's items seed basics,
                                        // sorted by their natural order, while all children are
                                        // kept in itemCheckB for later selection.
                                        if (beanB.items.size > 0) {
                                            itemCheckB.addAll(beanB.items)
                                            beanB.basics.addAll(beanB.items[0].items)
                                            beanB.basics.sort()
                                        }
                                    }
                                }
                                Timber.e("可选择的子项" + str + "==" + Gson().toJson(itemCheckB))
                                implement { mvpView.showModuleCheckB(beanB1) }
                                implement { mvpView.showSelfDefined(beanA2) }
                            }
                            else -> {
                                when (problemsFlag) {
                                    //遗留问题：从列表中取出当前模块的数据
                                    "遗留问题" -> {
                                        JsonUtil.initGson()
                                        val listType = object : TypeToken<List<CompanyCheckProblemBeanA>>() {}.type
                                        val data_b_list: List<CompanyCheckProblemBeanA> = Gson().fromJson(response.data.toString(), listType)
                                        for (mBean in data_b_list) {
                                            if (mBean.modelId.toString() == str) {
                                                val bean = JsonUtil.GsonToBean(mBean.data.toString(), CompanyModuleDetailA::class.java)
                                                beanA1 = bean.inherent
                                                beanA2 = bean.selfDefined
                                            }
                                        }
                                    }
                                    else -> {
                                        val bean = JsonUtil.GsonToBean(response.data.toString(), CompanyModuleDetailA::class.java)
                                        beanA1 = bean.inherent
                                        beanA2 = bean.selfDefined
                                    }
                                }
                                Timber.e("获取模块检查事项$str===A1===" + Gson().toJson(beanA1))
                                Timber.e("获取模块检查事项$str===A2===" + Gson().toJson(beanA2))
                                // Modules "3", "4", "5", "8" and "9" only get their modelId set,
                                // and are switched on in leftover mode; any other A-shaped module
                                // id is shown as parsed.
                                when (str) {
                                    "3", "4", "5", "8", "9" -> {
                                        for (beanA in beanA1) {
                                            beanA.modelId = str.toInt()
                                        }
                                        for (beanA in beanA2) {
                                            beanA.modelId = str.toInt()
                                        }
                                        if (problemsFlag == "遗留问题") {
                                            for (beanA in beanA1) {
                                                beanA.switch = true
                                            }
                                        }
                                        if (problemsFlag == "遗留问题") {
                                            for (beanA in beanA2) {
                                                beanA.switch = true
                                            }
                                        }
                                    }
                                    "10" -> {
                                        // For module "10", beans are always switched on. Outside
                                        // leftover mode each bean also gets one blank ItemCheckA
                                        // appended, with reportType set to the bean's nameCode and
                                        // the module id set.
                                        if (problemsFlag == "遗留问题") {
                                            for (beanA in beanA1) {
                                                beanA.modelId = str.toInt()
                                                beanA.switch = true
                                            }
                                        } else {
                                            for (beanA in beanA1) {
                                                beanA.switch = true
                                                val otherBean = ItemCheckA()
                                                otherBean.reportType = beanA.nameCode
                                                otherBean.modelId = str.toInt()
                                                beanA.modelId = str.toInt()
                                                beanA.items.add(otherBean)
                                            }
                                        }
                                        if (problemsFlag == "遗留问题") {
                                            for (beanA in beanA2) {
                                                beanA.modelId = str.toInt()
                                                beanA.switch = true
                                            }
                                        } else {
                                            for (beanA in beanA2) {
                                                beanA.switch = true
                                                val otherBean = ItemCheckA()
                                                otherBean.reportType = beanA.nameCode
                                                otherBean.modelId = str.toInt()
                                                beanA.modelId = str.toInt()
                                                beanA.items.add(otherBean)
                                            }
                                        }
                                    }
                                }
                                implement { mvpView.showModuleCheckA(beanA1) }
                                implement { mvpView.showSelfDefined(beanA2) }
                            }
                        }
                    }

                    // Failure only hides the loading dialog and shows the message followed by the
                    // code, so the view keeps whatever it showed before.
                    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                        implement { mvpView.loadingDialog(false) }
                        StringUtils.show(retMsg + " " + retCode)
                    }
                })
    }

    //操作的itemPosition
    override fun initOperateCheck(isSelf:String,id1: Int, id2: Int, id3: Int, operatePosition: Int, operateItemPosition: Int?) {
        // The three ids arrive as ints and are stored as strings for the request bodies. The
        // baseline, the pending values and all three photo lists are reset so edits from a
        // previously opened item cannot leak into this one.
        this.itemCheckResultId = id1.toString()
        this.checkItemId = id2.toString()
        this.modelId = id3.toString()
        this.position = operatePosition
        this.itemPosition = operateItemPosition
        Timber.e("保存的时候是否符合--初始化：" + isSelf)
        this.mIsSelf = isSelf
        this.commentChangeFlag = false
        this.comment = ""
        this.newComment = ""
        this.statusChangeFlag = false
        this.status = ""
        this.newStatus = ""
        this.showPicList.clear()
        this.addPicList.clear()
        this.reducePicList.clear()
    }

    /**
     * Loads the saved result for the item chosen in initOperateCheck, via a GET whose path ends in
     * itemCheckResultId.
     */
    override fun getCheckData() {
        implement { mvpView.loadingDialog(true) }
        model.get("获取模块详情内的检查结果", ApiManager.GET_MODULE_DETAIL_ITEMS + "/" + itemCheckResultId, object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                // response.data is serialised back to JSON and then parsed as
                // ModuleCheckDetailBean.
                val bean: ModuleCheckDetailBean =  JsonUtil.GsonToBean(Gson().toJson(response.data), ModuleCheckDetailBean::class.java)
                showPicList = bean.pics
                // Each photo id is the url text after the last "/": "x/y/123" gives index 4 and id
                // "123". A url with no slash gives index 0, so the whole url becomes the id.
                for (showBean in showPicList) {
                    //从url末尾截取图片id
                    val lock = showBean.url.lastIndexOf("/") + 1
                    val id: String = showBean.url.substring(lock)
                    Timber.e("图片id为："+id)
                    showBean.id = id
                }
                // Both values are unwrapped with !!, and they become the baseline that
                // setNewEditCheckData compares against.
                comment = bean.conclusion!!
                status = bean.status!!
                implement { mvpView.showCheckData(bean) }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show(retMsg + " " + retCode)
            }
        })
    }

    /**
     * 修改检查结果
     */
    override fun upChangeData(isSelf:String, str: String?) {

        // Builds the save body from the stored ids, which must have been set by initOperateCheck.
        val body = PostModuleCheckBean()
        body.CheckItemId = checkItemId!!.toString()
        body.ModelId = modelId!!.toString()
        body.itemCheckResultId = itemCheckResultId!!.toString()
        body.patrolCheckRecordId = patrolCheckRecordId
        body.pwxkzCompanyId = pwxkzCompanyId
        // The conclusion is the edited text only if it differs from the baseline; otherwise the
        // loaded conclusion is sent again.
        if (commentChangeFlag) body.conclusion = newComment else body.conclusion = comment
        // A non-null str overrides the edited status. Otherwise the edited or loaded status is
        // mapped, for example newStatus "不符合" with statusChangeFlag true gives "2". Any text other
        // than "符合" or "不符合" leaves body.status unset.
        if (str == null) {
            if (statusChangeFlag) {
                when (newStatus) {
                    "符合" -> body.status = "1"
                    "不符合" -> body.status = "2"
                }
            } else {
                when (status) {
                    "符合" -> body.status = "1"
                    "不符合" -> body.status = "2"
                }
            }
        } else {
            when (str) {
                "符合" -> body.status = "1"
                "不符合" -> body.status = "2"
            }
        }
        Timber.e("拼接图片ADD=" + Gson().toJson(addPicList))
        Timber.e("拼接图片DEL=" + Gson().toJson(reducePicList))
        //判断是否增加图片
        if (addPicList.size != 0) {
            val list: MutableList<FilesBean> = ArrayList()
            for (addancel in addPicList) {
                val bean = FilesBean()
                bean.id = "1"
                bean.filesPath = addancel.localPath
                list.add(bean)
            }
            body.addedPicFiles = list
        }
        //或者删除图片
        if (reducePicList.size != 0) {
            val list: MutableList<FilesBean> = ArrayList()
            for (cancel in reducePicList) {
                val bean = FilesBean()
                bean.id = "2"
                bean.delId = cancel.id
                list.add(bean)
            }
            body.deletedPicIds = list
        }
        implement { mvpView.loadingDialog(true) }
        // On success the returned detail is parsed, the drawer is closed and the view gets isSelf,
        // the stored positions and the new detail; position is unwrapped with !!.
        fileModel.post("企业上传巡检编辑", ApiManager.POST_MODULE_DETAIL_ITEMS, body.toJson(), object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                val upModuleCheck = JsonUtil.GsonToBean(Gson().toJson(response.data), ModuleCheckDetailBean::class.java)
                implement { mvpView.loadingDialog(false) }
                implement { mvpView.swichDrawer(false) }
                implement { mvpView.upCheck(isSelf, position!!, itemPosition,upModuleCheck) }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show(retMsg + " " + retCode)
            }
        })
    }

    /**
     * 调整图片列表和添加图片的按钮：隐藏、显示、新增
     */
    override fun changeAddPic(str: String, picFilesBean: PicFilesBean?) {
        // Keeps a single add-button bean at the tail of showPicList and expects the list to end
        // with it when hiding or adding. "隐藏" drops the last element. "显示" appends a new button
        // and asks the view to show it when the list held nothing else. "新增" swaps the photo in
        // before the button, so [p1, btn] becomes [p1, new, btn], and records the photo for
        // upload.
        when (str) {
            "隐藏" -> {   //如果是隐藏就删除最后一个按钮
                showPicList.remove(showPicList[showPicList.size - 1])
            }
            "显示" -> {    //如果是显示就加入最后一个按钮
                val lastImgBean = PicFilesBean()
                lastImgBean.addButtonFlag = true
                lastImgBean.showCloseFlag = true
                showPicList.add(lastImgBean)

                //如果只有这一个按钮的时候，显示添加图片按钮
                if (showPicList.size == 1) {
                    implement { mvpView.showAddPicBtn(showPicList) }
                }
            }
            "新增" -> {
                //先将最后一个按钮删除
                showPicList.remove(showPicList[showPicList.size - 1])
                //将新增的一个图片，插入到pic数组中的最后一个
                showPicList.add(picFilesBean!!)
                //重新在最后增加一个按钮
                val lastImgBean = PicFilesBean()
                lastImgBean.addButtonFlag = true
                lastImgBean.showCloseFlag = true
                showPicList.add(lastImgBean)
                //增加到新增图片的list中
                addPicList.add(picFilesBean)
            }
        }
        // Every branch, and any other str, ends by asking the view to refresh the add-button
        // state.
        implement { mvpView.controlAddPicBtn() }
    }

    /**
     * 删除自定义检查事项
     */
    override fun delPosition(position: Int, companyCheckBeanA: CompanyCheckBeanA) {
        // Deletes a self-defined check item using the ids carried on the bean, not the presenter's
        // stored ids. On success the server message is shown and the view removes the row at the
        // given position.
        val body = PostDelSelfDefinedBean()
        body.pwxkzCompanyId = pwxkzCompanyId
        body.patrolCheckRecordId = patrolCheckRecordId
        body.modelId = companyCheckBeanA.modelId.toString()
        body.checkItemId = companyCheckBeanA.checkItemId.toString()
        body.itemCheckResultId = companyCheckBeanA.itemCheckResultId.toString()

        implement { mvpView.loadingDialog(true) }
        model.post("form-data", "许可证监管 删除条目", ApiManager.POST_PWXKZ_DEL_ITEMS, body.toJson(), object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show(response.msg)
                implement { mvpView.delSucceed(position) }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show(retMsg + retCode)
            }
        })
    }


    /**
     * 删除/新增图片的链表操作
     */
    override fun delPic(typeFlag: String, fileId: String, name: String) {
        // Only records the change for the next upload; showPicList itself is left as it is. "1"
        // means a photo added in this session: it is matched by name and dropped from addPicList.
        // "0" means a server photo: it is matched by id and queued in reducePicList. Other flags
        // do nothing.
        when(typeFlag){
            "1" -> {// 如果是新添加的直接从add中删除
                for (addBean in showPicList) {
                    if (addBean.name==name){
                        addPicList.remove(addBean)
                    }
                }
            }
            "0" -> {//如果是已有的就加到deletedPicIds中删除
                for (delBean in showPicList) {
                    if (delBean.id==fileId){
                        reducePicList.add(delBean)
                    }
                }
            }
        }
    }

    /**
     * setTrue and setFalse set the close flag on every element, including the add-button
     * placeholder, then refresh the view.
     */
    override fun setTrue() {
        for ( s in showPicList)  {s.showCloseFlag = true }
        implement { mvpView.controlAddPicBtn() }
    }
    override fun setFalse() {
        for ( s in showPicList)  {s.showCloseFlag = false }
        implement { mvpView.controlAddPicBtn() }
    }

    override fun setWH(screenWidth: Int, screenHeight: Int) {
        this.sw = screenWidth
        this.sh = screenHeight
    }

    /**
     * position0 is the first adapter position with a view in rv, and count is the total number of
     * cells in a three-column grid. Cells before position0 get their column's centre x and y 0.
     * For example, with sw 1080, i = 4 is column 1, so x = (1/3 + 1/6) * 1080 = 540.
     */
    override fun putMap(position0: Int, count: Int, rv: RecyclerView) {
        xyMap.clear()

        if (position0>0){
            for (i in 0 until position0) {
                xyMap[i] = floatArrayOf((1f / 3 * (i % 3) + 1f / 6) * sw!!, 0.0f)
            }
        }

        for (i in position0 until count) {
            // Child views are indexed from the first visible one, so position i sits at child
            // index i - position0.
            val childAt = rv.getChildAt(i-position0)
            //itemview消失的时候，它的position是-1
            xyMap[i] = if (rv.getChildPosition(childAt)==-1){
                floatArrayOf((1f / 3 * (i % 3) + 1f / 6) * sw!!, sh!!.toFloat())
            }else{
                val location = IntArray(2)
                childAt.getLocationOnScreen(location)
                floatArrayOf(location[0]*1.0f+childAt.width /2  , location[1]*1.0f + childAt.height /2)
            }
        }
    }

    /**
     * Returns fresh beans carrying only addButtonFlag, typeFlag, url and localPath. Ids, names and
     * close flags are not copied, and editing the returned list leaves showPicList untouched.
     */
    override fun getUrl(): MutableList<PicFilesBean> {
            val list: MutableList<PicFilesBean> = ArrayList()
            for (showBean in showPicList) {
                val imgBean = PicFilesBean()
                imgBean.addButtonFlag = showBean.addButtonFlag
                imgBean.typeFlag = showBean.typeFlag
                imgBean.url = showBean.url
                imgBean.localPath = showBean.localPath
                list.add(imgBean)
            }
            return list
        }

    /**
     * Returns the live map itself, so the next putMap call clears and refills what callers hold.
     */
    override fun getMap(): HashMap<Int, FloatArray> = xyMap


}
