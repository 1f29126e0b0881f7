/*
 * Shows one review record, with its comment text, a three-column picture grid and a one-column
 * document list, and lets the user switch between read-only and edit mode with a single toolbar
 * button. The presenter owns the record data. It pushes that data back through showEditCheckData,
 * setPicData and setDocData, and asks for redraws through refreshAdapter and loadingDialog.
 * Pictures and documents picked by the user come back in onActivityResult. They are wrapped as
 * beans with typeFlag "1" and handed to the presenter rather than added to the adapters directly.
 * The launching intent must reach the presenter before the record is fetched.
 */
package com.ypx.envsteward.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.EditDocAdapter
import com.ypx.envsteward.adapter.EditPicAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.EditCheckBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.EditCheckActC
import com.ypx.envsteward.mvp.present.EditCheckActP
import com.ypx.envsteward.util.FileCompressUtil
import com.ypx.envsteward.util.FileSizeUtil
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.app.StringUtils
import java.io.File
import java.io.Serializable
import kotlinx.android.synthetic.main.act_edit_check.*
import timber.log.Timber

/**
 * 复核页面，可以修改内容
 */
class EditCheckAct : BaseMvpActivity<EditCheckActC.IPresenter>(), EditCheckActC.IView {

    companion object {
        /**
         * Puts the three values under the keys PROJECT_ID, ITEM_ID and TITLE;
         * presenter.setIntentData receives this intent in initData.
         */
        fun startActivity(context: Context, project_id: String, item_id: String, title_name: String) {
            val intent = Intent(context, EditCheckAct::class.java)
            intent.putExtra("PROJECT_ID", project_id)
            intent.putExtra("ITEM_ID", item_id)
            intent.putExtra("TITLE", title_name)
            context.startActivity(intent)
        }
    }

    /**
     * Created in initView and dereferenced with !! everywhere else, so the view callbacks must not
     * run before initView.
     */
    private var editPicAdapter: EditPicAdapter? = null

    private var editDocAdapter: EditDocAdapter? = null

    override fun getLayoutId(): Int = R.layout.act_edit_check

    override fun registerPresenter(): Class<EditCheckActP> {
        return EditCheckActP::class.java
    }

    override fun setTitleName(titleName: String) {
        tv_vtb_toolbar_title.text = titleName
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).titleBar(R.id.include_view_toolbar_back).statusBarDarkFont(false).init()
    }

    override fun initData() {
        super.initData()
        // The intent is handed over first so the presenter already holds it when getEditCheckData
        // is requested.
        presenter.setIntentData(intent)
        presenter.getEditCheckData()
    }

    override fun initView() {
        tv_aec_edit_save.visibility = View.VISIBLE

        rl_vtb_toolbar_back_all.visibility = View.VISIBLE
        rl_vtb_toolbar_back.setOnClickListener { finish() }
        // Opens MainActivity through SessionManager.Config.context without finishing this screen.
        rl_vtb_toolbar_back_all.setOnClickListener { startActivity(Intent(SessionManager.Config.context, MainActivity::class.java)) }
        //是否能够编辑
        noCanEdit()

        img_aec_doc_add.setOnClickListener {
            FileUtil.chooseFile(this)
        }

        //图片列表
        editPicAdapter = EditPicAdapter(R.layout.itm_act_pic_120, null)
        rv_aec_pic_list.layoutManager = GridLayoutManager(this, 3)
        rv_aec_pic_list.itemAnimator = null
        rv_aec_pic_list.adapter = editPicAdapter
        // Only these three child views trigger the click listener below.
        editPicAdapter!!.addChildClickViewIds(R.id.rl_iap_pic_add, R.id.img_iap_pic, R.id.rl_iap_del)
        editPicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val datas = adapter.data
            val item = datas[position] as PicFilesBean
            Timber.e("操作的图片为：" + Gson().toJson(item))
            when (view.id) {
                R.id.rl_iap_pic_add -> {
                    FileUtil.picChooser(this)
                }
                R.id.img_iap_pic -> {
                    // first is the adapter position of the first attached child and last is the
                    // total item count; the presenter pairs them with the RecyclerView in putMap
                    // before the map is read.
                    var first: Int = rv_aec_pic_list.getChildPosition(rv_aec_pic_list.getChildAt(0))
                    var last: Int = rv_aec_pic_list.adapter!!.itemCount
                    presenter.putMap(first, last, rv_aec_pic_list)
                    Timber.e("发送数据1111=" + position)
                    Timber.e("发送数据2222=" + presenter.getUrl())
                    Timber.e("发送数据3333=" + presenter.getMap())
                    Timber.e("发送数据3333=" + Gson().toJson(presenter.getMap()))
                    var intent = Intent(this, ShowPicSlideAct::class.java)
                    // The URL list is sent as JSON, the clicked position as the start index, and
                    // the presenter's map is cast to Serializable to fit into the intent.
                    intent.putExtra(ShowPicSlideAct.URL, Gson().toJson(presenter.getUrl()))
                    intent.putExtra(ShowPicSlideAct.INDEX, position)
                    intent.putExtra(ShowPicSlideAct.MAP, presenter.getMap() as Serializable)
                    intent.putExtra(ShowPicSlideAct.HOST, "https://app.example")
                    intent.putExtra(ShowPicSlideAct.WHEREFROM, "EditCheckAct")
                    startActivity(intent)
                    // Zero resources turn off the enter and exit animations.
                    overridePendingTransition(0, 0)
                }
                R.id.rl_iap_del -> {
                    // The presenter is told about the deletion before the row is removed, while
                    // item still holds the clicked entry's flag, id and name.
                    presenter.clickDelete(item.typeFlag, item.id, item.name, "图片")
                    editPicAdapter!!.remove(position)
                }
            }
        }

        //文件列表
        editDocAdapter = EditDocAdapter(R.layout.itm_act_doc, null)
        // A single-column grid behaves as a plain vertical list.
        rv_aec_doc_list.layoutManager = GridLayoutManager(this, 1)
        rv_aec_doc_list.itemAnimator = null
        rv_aec_doc_list.adapter = editDocAdapter
        editDocAdapter!!.addChildClickViewIds(R.id.rl_iad_read, R.id.rl_iad_delete)
        editDocAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val datas = adapter.data
            val item = datas[position] as DocFilesBean
            when (view.id) {
                R.id.rl_iad_read -> {
                    // url and name are forced non-null; documents added locally carry url "" and a
                    // localPath, which is passed as the last argument.
                    WebTTAct.startWebActivity(
                        this,
                        "https://app.example",
                        item.url!!,
                        item.name!!,
                        item.localPath
                    )
                }

                R.id.rl_iad_delete -> {
                    presenter.clickDelete(item.typeFlag, item.id, item.name!!, "文件")
                    editDocAdapter!!.remove(position)
                }
            }
        }

        tv_aec_edit_save.setOnClickListener {
            // The trimmed button text selects the action: "编辑" enters edit mode, "保存" leaves it
            // and uploads, and any other text does nothing.
            when (tv_aec_edit_save.text.toString().trim()) {
                "编辑" -> {
                    canEdit()
                    // Passing "显示" with no bean asks the presenter to show the picture add button.
                    presenter.changeAddPicButton("显示", null)
                    img_aec_doc_add.visibility = View.VISIBLE
                    presenter.clickEdit()
                    editPicAdapter!!.notifyDataSetChanged()
                    editDocAdapter!!.notifyDataSetChanged()
                    tv_aec_edit_save.text = "保存"
                }

                "保存" -> {
                    // The UI is locked first. The trimmed comment is then stored through
                    // setNewComment before upChangeData, so the upload sees the latest text.
                    noCanEdit()
                    presenter.changeAddPicButton("隐藏", null)
                    img_aec_doc_add.visibility = View.GONE
                    presenter.clickSave()
                    editPicAdapter!!.notifyDataSetChanged()
                    editDocAdapter!!.notifyDataSetChanged()
                    tv_aec_edit_save.text = "编辑"
                    //...点击保存，上传数据
                    presenter.setNewComment(tv_aec_comment.text.toString().trim())
                    presenter.upChangeData()
                }
            }
        }
    }

    /**
     * Replaces the comment text and both adapter lists with the presenter's data.
     */
    override fun showEditCheckData(editCheckBean: EditCheckBean, picList: MutableList<PicFilesBean>, docList: MutableList<DocFilesBean>) {
        tv_aec_comment.setText(editCheckBean.comment)
        editPicAdapter!!.setNewInstance(picList)
        editDocAdapter!!.setNewInstance(docList)
    }

    override fun setPicData(picList: List<PicFilesBean>) {
        editPicAdapter!!.setNewInstance(picList)
    }

    override fun setDocData(docList: MutableList<DocFilesBean>) {
        editDocAdapter!!.setNewInstance(docList)
    }

    private fun noCanEdit() {
        // Without focus in either mode the field cannot be typed into, which keeps it read-only
        // without disabling it.
        tv_aec_comment.isFocusable = false
        tv_aec_comment.isFocusableInTouchMode = false
        tv_aec_comment.setBackgroundResource(R.drawable.edit_null_10_6_eeeeee)
    }

    private fun canEdit() {
        tv_aec_comment.isFocusable = true
        tv_aec_comment.isFocusableInTouchMode = true
        tv_aec_comment.setBackgroundResource(R.drawable.edit_ffffff_10_6_393939)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.e(" \n选择文件或图片的返回路径参数：requestCode=$requestCode \nresultCode=$resultCode \ndata=$data\n ")
        // The request code decides whether the result is treated as a document or as a picture
        // selection.
        when (requestCode) {
            //文件数据
            2 -> {
                // With RESULT_OK, data, its uri and the resolved path are all forced non-null.
                if (resultCode == Activity.RESULT_OK) {
                    val file_uri = data!!.data
                    val filePath = FileUtil.getLocalPath(this, file_uri!!)
                    Timber.e("文件路径为：" + filePath)
                    // The type is the text after the last dot, so "report.docx" gives "docx"; a
                    // path with no dot gives the whole path, because lastIndexOf returns -1.
                    val typeStr = filePath!!.substring(filePath.lastIndexOf(".") + 1)
                    //判断是否选择了文本文档
                    if (FileUtil.isDoc(typeStr)) {//正确
                        val bean = DocFilesBean()
                        bean.url = ""
                        bean.showCloseFlag = true
                        // Every bean built here gets typeFlag "1", with an empty url and a local
                        // path.
                        bean.typeFlag = "1"
                        bean.localPath = filePath
                        bean.name = File(filePath).name
                        presenter.addDocFile(bean)
                    } else {
                        // Files that are not documents are dropped with a toast.
                        StringUtils.show("请选择文本文档")
                    }
                }
            }
            //图片路径
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    val selectList = PictureSelector.obtainMultipleResult(data!!)
                    Timber.e("图片路径为：" + Gson().toJson(selectList))
                    // Each selected item is processed on its own, so a multi-selection adds
                    // several beans one by one.
                    for (picture: LocalMedia in selectList) {
                        Timber.e("压缩路径=" + picture.compressPath)
                        Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(picture.compressPath))
                        // A size above 200 from getAutoFileOrFilesSizeDouble gets a second
                        // compression pass; for example 350 is recompressed, while 150 uses
                        // compressPath as it is.
                        if (FileSizeUtil.getAutoFileOrFilesSizeDouble(picture.compressPath) > 200) {
                            val compressedImageFile = FileCompressUtil.compressorTest(this, File(picture.compressPath))
                            Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(compressedImageFile!!.path))
                            val bean = PicFilesBean()
                            bean.url = ""
                            bean.showCloseFlag = true
                            bean.typeFlag = "1"
                            bean.localPath = compressedImageFile.path
                            bean.name = compressedImageFile.name
                            // "新增" hands the bean to the presenter, which owns the picture list
                            // and pushes it back through setPicData.
                            presenter.changeAddPicButton("新增", bean)
                        } else {
                            val bean = PicFilesBean()
                            bean.url = ""
                            bean.showCloseFlag = true
                            bean.typeFlag = "1"
                            bean.localPath = picture.compressPath
                            bean.name = File(picture.compressPath).name
                            presenter.changeAddPicButton("新增", bean)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only "图片" and "文件" redraw an adapter; any other value is ignored.
     */
    override fun refreshAdapter(str: String) {
        when (str) {
            "图片" -> editPicAdapter!!.notifyDataSetChanged()
            "文件" -> editDocAdapter!!.notifyDataSetChanged()
        }
    }

    override fun loadingDialog(bool: Boolean) {
        // true shows the loading indicator and false dismisses it.
        if (bool) showLoad() else cancelLoad()
    }
}
