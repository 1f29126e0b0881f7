/*
 * Presenter for a screen that edits one check item's comment, pictures and documents for a project
 * and item given in the launching Intent. setIntentData must run first, because getEditCheckData
 * and upChangeData build their requests from the ids it stores. getEditCheckData loads the
 * server's comment and file lists into comment, showPicList and showDocList. While the user edits,
 * setNewComment, clickDelete, changeAddPicButton and addDocFile record changes in a flag and four
 * add/remove lists. upChangeData sends the comment plus those changes, then clears them and
 * reloads. setWH and putMap compute screen centres for picture grid cells, which getMap returns.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.EditCheckBean
import com.ypx.envsteward.data.bean.FilesBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.request.PostEditCheckBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.EditCheckActC
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import timber.log.Timber

class EditCheckActP : BaseRxLifePresenter<EditCheckActC.IView>(), EditCheckActC.IPresenter {
    private val model = Model
    private val fileModel = FileModel

    //照片列表
    var showPicList: MutableList<PicFilesBean> = ArrayList()

    //新添加图片列表
    var addPicList: MutableList<PicFilesBean> = ArrayList()

    //要减少的图片列表
    var reducePicList: MutableList<PicFilesBean> = ArrayList()

    //文件列表
    var showDocList: MutableList<DocFilesBean> = ArrayList()

    //新添加文件列表
    var addDocList: MutableList<DocFilesBean> = ArrayList()

    //要减少的文件列表
    var reduceDocList: MutableList<DocFilesBean> = ArrayList()

    /**
     * Filled only by setIntentData. upChangeData calls toInt on both ids, so it throws if either
     * one is missing or not a number.
     */
    private var project_id: String? = null
    private var item_id: String? = null
    private var title_name: String? = null


    /**
     * The comment last loaded from the server. setNewComment compares edits against it, and
     * upChangeData sends it when the user has not changed the text.
     */
    var comment: String? = null

    //添加图片界面变量
    //屏幕宽高
    private var sw: Int? = null
    /**
     * Both sw and sh stay null until setWH is called. putMap dereferences them with !!, so setWH
     * must run first.
     */
    private var sh: Int? = null

    //照片坐标对应表
    private val xyMap = HashMap<Int, FloatArray>()

    /**
     * Holds the latest text from setNewComment. It is sent only while commentChangeFlag is true,
     * and a successful save does not reset it.
     */
    private var newComment: String? = null
    var commentChangeFlag = false


    /**
     * Falls back to the patrol-edit title string when the TITLE extra is null or empty.
     */
    override fun setIntentData(intent: Intent) {
        project_id = intent.getStringExtra("PROJECT_ID")
        item_id = intent.getStringExtra("ITEM_ID")
        title_name =
            if (intent.getStringExtra("TITLE") != null && intent.getStringExtra("TITLE") != "")
                intent.getStringExtra("TITLE")!!
            else
                SessionManager.Config.context!!.getString(R.string.string_title_patrol_edit_list)
        implement {
            mvpView.setTitleName(title_name!!)
        }
    }

    /**
     * 设置编辑后的comment内容
     */
    override fun setNewComment(editComment: String) {
        newComment = editComment
        Timber.e("1111111111=" + newComment)
        Timber.e("2222222222=" + comment)
        // Compares with the loaded comment, so undoing an edit clears the flag again. For example,
        // "ok" edited to "ok!" gives true, and editing it back to "ok" gives false.
        commentChangeFlag = if (newComment == comment) {
            false
        } else {
            true
        }
    }

    /**
     * 请求编辑的列表内容
     */
    override fun getEditCheckData() {
        // The query string is built by plain concatenation, so a null id appears in the URL as the
        // text "null".
        implement { mvpView.loadingDialog(true) }
        model.get(
                "项目获取编辑条目内容",
                ApiManager.GET_EDIT_CHECK + "?projectId=" + project_id + "&ItemId=" + item_id,
                object : ICallBack {
                    override fun onResponse(
                            call: Call?,
                            response: BaseReponseBean
                    ) {
                        implement { mvpView.loadingDialog(false) }
                        // The payload is turned into a string with String.valueOf before parsing,
                        // so a payload that prints as "null" is also treated as empty.
                        if (response.data != null && java.lang.String.valueOf(response.data) != "null") {
                            val bean = JsonUtil.GsonToBean(
                                    java.lang.String.valueOf(response.data),
                                    EditCheckBean::class.java
                            )
                            comment = bean.comment
                            // Replaces both lists with new objects from the server, which drops
                            // any add-button entry or local items the old lists held. The view
                            // receives the new lists right after this.
                            showPicList = bean.picFiles
                            showDocList = bean.docFiles
                            implement {
                                mvpView.showEditCheckData(
                                        bean,
                                        showPicList,
                                        showDocList
                                )
                            }
                        } else {
                            // On an empty payload, comment and both lists keep their previous
                            // values.
                            StringUtils.show("请添加数据")
                        }
                    }

                    override fun onFailure(
                            call: Call,
                            e: Exception?,
                            retCode: Int,
                            retMsg: String?
                    ) {
                        implement { mvpView.loadingDialog(false) }
                        StringUtils.show(retMsg + " " + retCode)
                    }
                }
        )
    }

    /**
     * 保存时更新内容
     */
    override fun upChangeData() {
        // Does nothing, and shows no message, unless the comment flag is set or at least one of
        // the four change lists is non-empty.
        Timber.e("33333333333=" + commentChangeFlag)
        if (commentChangeFlag || addPicList.size != 0|| reducePicList.size != 0|| addDocList.size != 0|| reduceDocList.size != 0) {
            val bean = PostEditCheckBean()
            bean.ItemId=item_id!!.toInt()
            bean.projectId= project_id!!.toInt()
            // The request always carries a comment: the edited text if it changed, otherwise the
            // original.
            if (commentChangeFlag == true) {
                bean.comment = newComment
            } else {
                bean.comment = comment
            }
            Timber.e("拼接图片ADD="+Gson().toJson(addPicList))
            Timber.e("拼接图片DEL="+Gson().toJson(reducePicList))
            Timber.e("拼接文件ADD="+Gson().toJson(addDocList))
            Timber.e("拼接文件DEL="+Gson().toJson(reduceDocList))

            if (addPicList.size != 0) {
                val addedPicFiles: MutableList<FilesBean> = ArrayList()
                for (file in addPicList){
                    val fileBean = FilesBean()
                    // In each of the four blocks, the id field holds a fixed tag for its category
                    // ("1" to "4"). New entries carry the local path to upload, and deletion
                    // entries carry the server file id in delId.
                    fileBean.id =  "1"
                    fileBean.filesPath =  file.localPath
                    addedPicFiles.add(fileBean)
                }
                bean.addedPicFiles = addedPicFiles
            }
            if (reducePicList.size != 0) {
                val deletedPicIds: MutableList<FilesBean> = ArrayList()
                for (file in reducePicList){
                    val fileBean = FilesBean()
                    fileBean.id =  "2"
                    fileBean.delId =  file.id
                    deletedPicIds.add(fileBean)
                }
                bean.deletedPicIds = deletedPicIds
            }
            if (addDocList.size != 0) {
                val addedDocFiles: MutableList<FilesBean> = ArrayList()
                for (file in addDocList){
                    val fileBean = FilesBean()
                    fileBean.id =  "3"
                    fileBean.filesPath =  file.localPath
                    addedDocFiles.add(fileBean)
                }
                bean.addedDocFiles = addedDocFiles
            }
            if (reduceDocList.size != 0) {
                val deletedDocIds: MutableList<FilesBean> = ArrayList()
                for (file in reduceDocList){
                    val fileBean = FilesBean()
                    fileBean.id =  "4"
                    fileBean.delId =  file.id
                    deletedDocIds.add(fileBean)
                }
                bean.deletedDocIds = deletedDocIds
            }

            implement { mvpView.loadingDialog(true) }
            // The save is posted through FileModel, unlike the load, which goes through Model.
            fileModel.post(
                    "上传编辑检查内容",
                    ApiManager.POST_EDIT_CHECK,
                    bean.toJson(),
                    object : ICallBack {
                        override fun onResponse(
                                call: Call?,
                                response: BaseReponseBean
                        ) {
                            // The diffs are cleared before the reload so a later save will not
                            // resend them. getEditCheckData then replaces comment and both lists
                            // with the server's current state.
                            commentChangeFlag = false  //结束编辑，并清楚改动
                            addPicList.clear()
                            reducePicList.clear()
                            addDocList.clear()
                            reduceDocList.clear()
                            getEditCheckData()  //刷新数据,将数据重新获取
                            implement {
                                mvpView.loadingDialog(false)
                            }
                        }

                        override fun onFailure(
                                call: Call,
                                e: Exception?,
                                retCode: Int,
                                retMsg: String?
                        ) {
                            implement { mvpView.loadingDialog(false) }
                            StringUtils.show(retMsg + " " + retCode)
                        }
                    }
            )
        }
    }

    /**
     * 编辑界面
     */
    override fun clickEdit() {
        // Marks every shown entry, including any add-button entry, as showing its close control.
        // No adapter refresh is requested here.
        for (bean in showPicList) {
            bean.showCloseFlag = true
        }
        for (bean in showDocList) {
            bean.showCloseFlag = true
        }
    }

    /**
     * 保存界面
     */
    override fun clickSave() {
        for (bean in showPicList) {
            bean.showCloseFlag = false
        }
        for (bean in showDocList) {
            bean.showCloseFlag = false
        }
    }

    /**
     * 删除
     */
    override fun clickDelete(typeFlag: String,fileId: String,name:String,str: String) {
        // str chooses the pictures ("图片") or documents ("文件"). typeFlag "0" queues server items
        // matching fileId for deletion, and "1" withdraws pending additions matching name. Neither
        // branch edits showPicList or showDocList. Repeating a "0" call queues the same item
        // twice, and unknown flags do nothing.
        Timber.e("删除文件类型"+typeFlag)
        Timber.e("删除文件id"+fileId)
        when (str) {
            "图片" -> {
                when (typeFlag) {
                    "0" -> {  //减少的是原始数据
                        for (bean in showPicList) {
                            if (bean.id == fileId) {
                                reducePicList.add(bean)
                            }
                        }

                    }
                    "1" -> {  //减少的是新添加的数据
                        for (bean in showPicList) {
                            if (bean.name == name) {
                                // Removal relies on the same object being in both lists, as
                                // changeAddPicButton does when it adds to both.
                                addPicList.remove(bean)
                            }
                        }
                    }
                }
            }
            "文件" -> {
                when (typeFlag) {
                    "0" -> {  //减少的是原始数据
                        Timber.e("reduceDocList"+Gson().toJson(showDocList))
                        for (bean in showDocList) {
                            if (bean.id == fileId) {
                                reduceDocList.add(bean)
                            }
                        }
                        Timber.e("reduceDocList"+Gson().toJson(reduceDocList))

                    }
                    "1" -> {  //减少的是新添加的数据
                        for (bean in showDocList) {
                            if (bean.name == name) {
                                addDocList.remove(bean)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 调整照片添加按钮数量
     */
    override fun changeAddPicButton(str: String, picFilesBean: PicFilesBean?) {
        // "新增" assumes the last entry is the add button. It removes that entry, appends the new
        // picture, appends a fresh add button with its close flag set, and records the picture as
        // pending. For example, [a, b, +] becomes [a, b, new, +]. "隐藏" drops the last entry. Both
        // throw on an empty list.
        when (str) {
            "新增" -> {
                //隐藏最后添加按钮
                showPicList.remove(showPicList[showPicList.size - 1])
                //添加本地图片
                addPic(picFilesBean!!)
                //显示按钮
                val bean = PicFilesBean()
                bean.addButtonFlag = true
                bean.showCloseFlag = true
                addPic(bean)
                addPicList.add(picFilesBean)
            }
            "显示" -> {
                val bean = PicFilesBean()
                bean.addButtonFlag = true
                addPic(bean)
                // A size of 1 means the list was empty before the button was appended, so the view
                // is handed the list instead of just being refreshed.
                if (showPicList.size == 1) {
                    implement { mvpView.setPicData(showPicList) }
                }
            }
            "隐藏" -> {
                //隐藏
                showPicList.remove(showPicList[showPicList.size - 1])
            }
        }
        implement { mvpView.refreshAdapter("图片") }
    }

    /**
     * 新增文件
     */
    override fun addDocFile(docFilesBean: DocFilesBean) {
        // Adds the same object to the shown list and the pending-addition list, so a later
        // clickDelete with typeFlag "1" can remove it by name.
        showDocList.add(docFilesBean)
        addDocList.add(docFilesBean)
        // As in changeAddPicButton, a size of 1 means this is the first document, so the view gets
        // the list itself.
        if (showDocList.size == 1) {
            implement { mvpView.setDocData(showDocList) }
        }
        implement { mvpView.refreshAdapter("文件") }
    }

    /**
     * 新增image
     */
    private fun addPic(picFilesBean: PicFilesBean) {
        // Only appends; callers handle the add-button ordering and the pending list.
        showPicList.add(picFilesBean)
    }

    /**
     * 设置屏幕宽高
     */
    override fun setWH(screenWidth: Int, screenHeight: Int) {
        // Must be called before putMap, which multiplies by these values.
        this.sw = screenWidth
        this.sh = screenHeight
    }

    /**
     * 定位添加按钮
     */
    override fun putMap(position0: Int, count: Int, rv: RecyclerView) {
        // Fills xyMap with a centre point for each position below count in a three-column grid.
        // Positions before position0 use the column centre with y 0. Children that RecyclerView
        // reports at position -1 use the column centre with y equal to the screen height. Other
        // children use their real on-screen centre. With sw 1080, position 4 is in column 1, so x
        // = 1080 × (1/3 + 1/6) = 540.
        xyMap.clear()
        if (position0 > 0) {
            for (i in 0 until position0) {
                val f = FloatArray(2)
                f[0] = sw!! * (i % 3 * 1.0f / 3 + 1.0f / 6)
                f[1] = 0.0f
                xyMap[i] = f
            }
        }
        for (i in position0 until count) {
            // Assumes position0 is the adapter position of the first attached child, so child
            // index = position − position0.
            val itemView = rv.getChildAt(i - position0)
            if (rv.getChildPosition(itemView) == -1) {
                val f = FloatArray(2)
                f[0] = sw!! * (i % 3 * 1.0f / 3 + 1.0f / 6)
                f[1] = sh!!.toFloat()
                xyMap[i] = f
            } else {
                val l = IntArray(2)
                itemView.getLocationOnScreen(l)
                val f = FloatArray(2)
                // The centre is the on-screen top-left corner plus half the view's size. The
                // halves use integer division before being added to a float.
                f[0] = 1.0f * l[0] + itemView.width / 2
                f[1] = 1.0f * l[1] + itemView.height / 2
                xyMap[i] = f
            }
        }
    }

    /**
     * 获取当前图片列表的副本
     */
    override fun getUrl(): List<PicFilesBean> {
        // Builds new beans so changing the copy does not touch showPicList. Only addButtonFlag,
        // typeFlag, url and localPath are copied; id, name and showCloseFlag are left at their
        // defaults.
        val showPicListNow: MutableList<PicFilesBean> = ArrayList()
        for (bean in showPicList) {
            val newBean = PicFilesBean()
            newBean.addButtonFlag = bean.addButtonFlag
            newBean.typeFlag = bean.typeFlag
            newBean.url = bean.url
            newBean.localPath = bean.localPath
            showPicListNow.add(newBean)
        }
        return showPicListNow
    }

    /**
     * 确定新的图片放入位置
     */
    override fun getMap(): HashMap<Int, FloatArray> {
        // Returns the live map, not a copy, so the next putMap clears and refills what callers
        // hold.
        return xyMap
    }

}
