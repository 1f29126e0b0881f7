/*
 * Presenter for editing one patrol inspection item: it reads the item's ids from the Intent, loads
 * the item with getData, and keeps the loaded text and result as a baseline. setNewEditData
 * compares the view's edited values against that baseline and sets one change flag per field,
 * while the picture and document lists record which attachments are shown, newly added or marked
 * for deletion. upChangeData posts a PostPatrolEditBean only when a flag is set or an add/delete
 * list is non-empty, then clears that state and reloads. setIntentData must run before getData and
 * upChangeData, and setWH before putMap, because both read their fields with !!.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.FilesBean
import com.ypx.envsteward.data.bean.PatrolGetEditBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.request.PostPatrolEditBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolEditActC
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils

import okhttp3.Call

import timber.log.Timber

class PatrolEditActP : BaseRxLifePresenter<PatrolEditActC.IView>(), PatrolEditActC.IPresenter {
    /**
     * Ids are read from the Intent in setIntentData; upChangeData calls toInt() on five of them
     * with !!, so a missing or non-numeric id throws there.
     */
    private var title_name: String? = null //标题
    private var project_id:String? = null
    private var patrol_id:String? = null
    private var model_id:String? = null
    private var content_id:String? = null
    private var item_id:String? = null

    /**
     * Values last loaded by getData; they are the baseline for change detection and the fallback
     * values sent for unchanged fields.
     */
    private var comment : String? = null
    private var problem : String? = null
    private var advice : String? = null
    private var contentDetail:String? = null
    private var checkMethod : String? = null
    private var standard : String? = null
    private var standardItem : String? = null
    private var result: String? = null

    /**
     * Edited values received from the view through setNewEditData.
     */
    private var newComment: String? = null
    private var newProblem: String? = null
    private var newAdvice: String? = null
    private var newResult:String? = null

    /**
     * Each flag is true while its edited value differs from the loaded one; all are reset only
     * after a successful upload.
     */
    private var commentChangeFlag = false
    private var problemChangeFlag = false
    private var adviceChangeFlag = false
    private var resultChangeFlag = false

    private val model = Model
    private val fileModel = FileModel

    //由图片地址组成的数组
    private var showPicList: MutableList<PicFilesBean> = arrayListOf()
    /**
     * showPicList is the list handed to the view's adapter and may end with an add-button entry;
     * addPicList holds newly picked pictures to upload; reducePicList holds server pictures marked
     * for deletion.
     */
    private var addPicList : MutableList<PicFilesBean> = arrayListOf()
    private var reducePicList : MutableList<PicFilesBean> = arrayListOf()
    //由文件地址组成的数组
    private var showDocList : MutableList<DocFilesBean> = arrayListOf()
    /**
     * Same three roles as the picture lists, for document attachments.
     */
    private var addDocList : MutableList<DocFilesBean> = arrayListOf()
    private var reduceDocList : MutableList<DocFilesBean> = arrayListOf()

    //宽高
    private var sw:Int? = null
    /**
     * Screen size set by setWH and read with !! in putMap.
     */
    private var sh:Int? = null

    //取出每个视图的Map
    private val xyMap = hashMapOf<Int, FloatArray>()

    override fun setIntentData(intent: Intent) {
        project_id = intent.getStringExtra("PROJECT_ID")
        patrol_id = intent.getStringExtra("PATROL_ID")
        model_id = intent.getStringExtra("MODEL_ID")
        content_id = intent.getStringExtra("CONTENT_ID")
        item_id = intent.getStringExtra("ITEM_ID")
        // Falls back to the string resource when TITLE is missing or empty; that fallback needs
        // SessionManager.Config.context to be non-null.
        title_name = if (intent.getStringExtra("TITLE") != null && intent.getStringExtra(
                "TITLE"
            ) != ""
        ) intent.getStringExtra("TITLE")!! else SessionManager.Config.context!!.getString(
            R.string.string_title_patrol_edit_list
        )

        implement {
            mvpView.setTitleName(title_name!!)
        }
    }

    //编辑条目内容
    override fun setNewEditData(
        editComment: String, editProblem: String,
        editAdvice: String, editResult:String
    ) {
        // Each comparison is String? equality, so before getData has loaded the baseline any
        // non-null edit counts as changed.
        this.newComment = editComment
        Timber.e("1111111111="+newComment)
        Timber.e("2222222222="+comment)
        if(newComment!=comment){
            commentChangeFlag = true
        }else{
            commentChangeFlag = false
        }
        this.newProblem = editProblem
        if(newProblem!=problem){
            problemChangeFlag = true
        }else{
            problemChangeFlag = false
        }
        this.newAdvice = editAdvice
        if(newAdvice!=advice){
            adviceChangeFlag = true
        }else{
            adviceChangeFlag = false
        }

        // An empty result becomes "未处理", which upChangeData maps to "-1". For example, a loaded
        // "符合" edited to "" sets resultChangeFlag and uploads "-1".
        if(editResult==""){
            this.newResult = "未处理"
        }else{
            this.newResult = editResult
        }

        if(newResult!=result){
            resultChangeFlag = true
        }else{
            resultChangeFlag = false
        }
    }

    override fun getData() {
        implement { mvpView.loadingDialog(true) }
        // Reads the item by patrolId and ItemId as query parameters.
        model.get("巡检获取编辑条目内容", ApiManager.GET_PATROLS_ITEMS_EDIT+
                    "?patrolId="+
                    patrol_id+
                    "&ItemId="+
                    item_id, object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }

                    when {
                        // Guards against both a null payload and data whose string form is "null".
                        response.data != null &&response.data.toString()!="null" -> {
                            val bean = JsonUtil.GsonToBean(response.data.toString(), PatrolGetEditBean::class.java)
                            comment = bean.comment
                            problem = bean.problems
                            advice = bean.proposals
                            contentDetail = bean.contentDetail
                            checkMethod = bean.checkMethod
                            standard = bean.standard
                            standardItem = bean.standardItem
                            result = bean.result

                            // The lists are replaced by the server's lists, so any add-button
                            // entry or locally added entry in the old showPicList is dropped;
                            // addPicList and addDocList are not touched here.
                            showPicList = bean.picFiles
                            showDocList = bean.docFiles

                            implement { mvpView.showData(bean, showPicList, showDocList) }


                        }
                        else -> {
                            // On an empty payload the cached baseline keeps its previous values.
                            StringUtils.show("请添加数据")
                        }
                    }
                }

                override fun onFailure(
                    call: Call,
                    e: java.lang.Exception?,
                    retCode: Int,
                    retMsg: String?
                ) {
                    implement { mvpView.loadingDialog(false) }
                    // The failure toast shows the server message followed by the return code.
                    StringUtils.show(retMsg + " " + retCode)
                }

            })
    }

    /**
     * 1.根据changeflag判断返回是否保存
     */
    override fun upChangeData() {
        Timber.e("33333333333="+commentChangeFlag)
        // Nothing is sent unless a text or result flag is set or one of the four add/delete lists
        // is non-empty.
        if(commentChangeFlag||problemChangeFlag||adviceChangeFlag||resultChangeFlag||addPicList.size!=0||reducePicList.size!=0||addDocList.size!=0||reduceDocList.size!=0){
            val bean = PostPatrolEditBean()
            bean.projectId  = project_id!!.toInt()
            bean.patrolId = patrol_id!!.toInt()
            bean.modelId = model_id!!.toInt()
            bean.contentId = content_id!!.toInt()
            bean.itemId = item_id!!.toInt()

            //未修改的文本也要上传
            if(commentChangeFlag){
                bean.comment = newComment
            }else{
                bean.comment = comment
            }

            if(problemChangeFlag){
                bean.problems = newProblem
            }else{
                bean.problems = problem
            }

            if(adviceChangeFlag){
                bean.proposals = newAdvice
            }else{
                bean.proposals = advice
            }

            //只有不同才会改变
            if(resultChangeFlag){
                when(newResult){
                    "符合"->bean.result = "1"
                    "不完善"->bean.result = "3"
                    "不涉及"->bean.result = "4"
                    "不符合" ->bean.result = "2"
                    else ->bean.result = "-1"
                }
            }else{
                //先还原result
                when(result){
                    "符合"->bean.result = "1"
                    "不完善"->bean.result = "3"
                    "不涉及"->bean.result = "4"
                    "不符合" ->bean.result = "2"
                    else ->bean.result = "-1"
                }
            }

            Timber.e("拼接图片ADD=" + Gson().toJson(addPicList))
            Timber.e("拼接图片DEL=" + Gson().toJson(reducePicList))
            Timber.e("拼接文件ADD=" + Gson().toJson(addDocList))
            Timber.e("拼接文件DEL=" + Gson().toJson(reduceDocList))

            // Every FilesBean's id holds a category marker: "1" added picture, "2" deleted
            // picture, "3" added document, "4" deleted document. Added entries carry the local
            // path; deleted ones carry the server id in delId.
            if(addPicList.size!=0){
                val files = addPicList.map {
                    val filesBean = FilesBean()
                    filesBean.id = "1"
                    filesBean.filesPath = it.localPath
                    filesBean
                }
                bean.addedPicFiles = files
            }

            if(reducePicList.size!=0){
                val files = reducePicList.map {
                    val filesBean = FilesBean()
                    filesBean.id = "2"
                    filesBean.delId = it.id
                    filesBean
                }
                bean.deletedPicIds = files
            }

            if(addDocList.size!=0){
                val files: List<FilesBean> = addDocList.map {
                    val filesBean = FilesBean()
                    filesBean.id = "3"
                    filesBean.filesPath = it.localPath
                    filesBean
                }
                bean.addedDocFiles = files
            }

            if(reduceDocList.size!=0){
                val files: List<FilesBean> = reduceDocList.map {
                    val filesBean = FilesBean()
                    filesBean.id = "4"
                    filesBean.delId = it.id
                    filesBean
                }
                bean.deletedDocIds = files
            }

            implement { mvpView.loadingDialog(true) }
            // The request goes through fileModel with the bean's JSON.
            fileModel.post(
                "上传编辑条目内容", ApiManager.POST_PATROLS_ITEMS_EDIT,
                bean.toJson(), object : ICallBack {
                    override fun onResponse(call: Call?, response: BaseReponseBean) {
                        implement { mvpView.loadingDialog(false) }

                        // State is cleared only on success, so after a failure the same flags and
                        // lists are sent again on the next call.
                        commentChangeFlag = false
                        problemChangeFlag = false
                        adviceChangeFlag = false
                        resultChangeFlag = false
                        addPicList.clear()
                        reducePicList.clear()
                        addDocList.clear()
                        reduceDocList.clear()

                        // Reloading replaces the baseline and the shown lists with the server's
                        // current state.
                        getData()
                    }

                    override fun onFailure(
                        call: Call,
                        e: java.lang.Exception?,
                        retCode: Int,
                        retMsg: String?
                    ) {
                        implement { mvpView.loadingDialog(false) }
                        StringUtils.show(retMsg + " " + retCode)
                    }

                })


        }

    }

    //点击编辑按钮，图片文件右上角显示可删除标志
    override fun clickEdit() {
        // Marks every shown picture and document so the view can draw a delete marker; the adapter
        // is not refreshed here.
        for (bean in showPicList) {
            bean.showCloseFlag = true
        }
        for (bean in showDocList) {
            bean.showCloseFlag = true
        }

    }

    /**
     * Hides the delete markers again; nothing is uploaded here.
     */
    override fun clickSave() {
        for (bean in showPicList) {
            bean.showCloseFlag = false
        }
        for (bean in showDocList) {
            bean.showCloseFlag = false
        }
    }

    //删除图片或者文件
    override fun clickDelete(typeFlag: String, fileId: String, name: String, str: String) {
        // typeFlag "0" marks a server entry, matched by id, for deletion; "1" drops a local entry,
        // matched by name, from the upload list. Neither branch removes the entry from showPicList
        // or showDocList.
        when (str) {
            "图片" -> {
                val list =showPicList
                //typeFlag 0为从服务器取图，1为从本地取图
                when (typeFlag) {
                    "0" -> {
                       for(bean in list){
                           if(bean.id == fileId) {
                               reducePicList.add(bean)
                           }
                       }
                    }
                    "1" -> {
                        for(bean in list){
                            if(bean.name == name){
                                addPicList.remove(bean)
                            }
                        }
                    }
                }
            }
            "文件" -> {
                val list = showDocList
                Timber.e("删除文件类型" + typeFlag)
                Timber.e("删除文件id" + fileId)
                when (typeFlag) {
                    "0" -> {
                        Timber.e("reduceDocList" + Gson().toJson(showDocList))
                        for(bean in list){
                            if(bean.id == fileId){
                                reduceDocList.add(bean)
                            }
                        }
                        Timber.e("reduceDocList" + Gson().toJson(reduceDocList))
                    }
                    "1" -> {
                        for(bean in list){
                            if(bean.name == name){
                                addDocList.remove(bean)
                            }
                        }
                    }
                }
            }
        }
    }

    //显示、新增或隐藏添加图片按钮
    override fun changeAddPicButton(str: String, picFilesBean: PicFilesBean?) {
        // "显示" appends an add-button entry, "新增" inserts a picture before the button, and "隐藏"
        // removes the last entry. "新增" and "隐藏" read showPicList[size-1], so an empty list throws.
        // For example, [p1, button] becomes [p1, p2, newButton] after "新增" with p2.
        when(str){
            "显示"->{
                val addButton = PicFilesBean()
                addButton.addButtonFlag = true
                addPic(addButton)
                //这里需要给recycler赋值
                //但是如果不为0的话就不再需要进行赋值了
                if(showPicList.size==1){
                    // The list is handed to the view only when the button is the sole entry; after
                    // that, refreshAdapter redraws the same list object.
                    implement { mvpView.setPicData(showPicList) }
                }
            }
            "新增"->{
                //先删除按钮
                showPicList.remove(showPicList[showPicList.size-1])
                //再添加图片
                addPic(picFilesBean!!)
                //再添加按钮
                val addButton = PicFilesBean()
                addButton.addButtonFlag = true
                // The new button gets showCloseFlag true, matching the edit state in which
                // pictures are added.
                addButton.showCloseFlag = true
                addPic(addButton)
                //还应该向上传数组里添加
               addPicList.add(picFilesBean)
            }
            "隐藏"->{
                //移除多余的按钮
                showPicList.remove(showPicList[showPicList.size-1])
            }
        }

        implement { mvpView.refreshAdapter("图片") }

    }

    override fun addDocFile(docFilesBean: DocFilesBean) {
        // The document goes into both the shown list and the upload list, and the view gets the
        // list only when it holds this one entry.
        showDocList.add(docFilesBean)
        addDocList.add(docFilesBean)
        //这里需要给recycler赋值
        //但是如果不为0的话就不再需要进行赋值了
        if(showDocList.size==1){
            implement { mvpView.setDocData(showDocList) }
        }
        implement { mvpView.refreshAdapter("文件") }
    }

    private fun addPic(picFilesBean: PicFilesBean) {
        showPicList.add(picFilesBean)
    }

    override fun delData(){
        // Issues a DELETE to the same endpoint and query used by getData, then reloads on success.
        model.delete("巡检删除编辑条目内容", ApiManager.GET_PATROLS_ITEMS_EDIT+
                    "?patrolId="+
                    patrol_id+
                    "&ItemId="+
                    item_id, object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                getData()
            }

            override fun onFailure(
                call: Call,
                e: java.lang.Exception?,
                retCode: Int,
                retMsg: String?
            ) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show(retMsg + " " + retCode)
            }

        })

    }



    override fun setWH(screenWidth:Int,screenHeight:Int){
        this.sw = screenWidth
        this.sh = screenHeight
    }


    /**
     * Entries before position0 get the centre of one of three equal columns, (i%3)/3 + 1/6 of sw,
     * at y 0; for example, sw 1080 and i 4 give x 540. From position0 up to count, child i -
     * position0 supplies its on-screen centre, unless getChildPosition returns -1, in which case
     * the entry gets the column centre at y = sh.
     */
    override fun putMap(position0:Int,count:Int,rv:RecyclerView){
        xyMap.run {
            clear()

            if(position0>0){
                //position0之前的条目按三列排在顶部
                for(i in 0 until position0){
                    xyMap[i] = floatArrayOf((1f/3*(i%3)+1f/6)*sw!!,0f)
                }

            }

            for(i in position0 until count){
                val childAt = rv.getChildAt(i - position0)
                if(rv.getChildPosition(childAt)==-1){
                    xyMap[i] = floatArrayOf((1f/3*(i%3)+1f/6)*sw!!,sh!!.toFloat())
                }else{
                    val location = intArrayOf(0, 0)
                    childAt.getLocationOnScreen(location)
                    xyMap[i] = floatArrayOf((1f*location[0] + childAt.width/2),(1f*location[1] + childAt.height/2))
                }
            }

        }

    }

    override fun getUrl():List<PicFilesBean>{
        // Copies each shown entry, add buttons included, into a new PicFilesBean with only
        // addButtonFlag, typeFlag, url and localPath set; id, name and showCloseFlag are not
        // carried over.
        return showPicList.map {
            val picFilesBean = PicFilesBean()
            picFilesBean.addButtonFlag = it.addButtonFlag
            picFilesBean.typeFlag = it.typeFlag
            picFilesBean.url = it.url
            picFilesBean.localPath = it.localPath
            picFilesBean
        }
    }

    /**
     * Returns the live map rather than a copy, so the next putMap clears and refills what callers
     * hold.
     */
    override fun getMap():HashMap<Int, FloatArray>{
        return xyMap
    }

}
