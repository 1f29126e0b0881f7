/*
 * Shows one fixed-point patrol inspection item and lets the user edit its comment, problems,
 * advice, result and its picture and document attachments. The presenter gets the launch intent,
 * loads the item, and calls back into showData, setPicData, setDocData, refreshAdapter and
 * loadingDialog to fill the screen. The only edit-mode state is the toolbar button's text: "编辑"
 * means read-only and "保存" means editable. Tapping it switches the fields, radio buttons and add
 * buttons, and on save it reads the inputs and hands them to the presenter to upload. Picked files
 * and images come back through onActivityResult, are wrapped as local beans and passed to the
 * presenter, which updates the lists.
 */
package com.ypx.envsteward.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.EditDocAdapter
import com.ypx.envsteward.adapter.EditPicAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.PatrolGetEditBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolEditActC
import com.ypx.envsteward.mvp.present.PatrolEditActP
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.util.FileCompressUtil
import com.ypx.envsteward.util.FileSizeUtil
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.app.StringUtils

import java.io.File
import java.io.Serializable

import timber.log.Timber

/**
 * The activity is registered as a RadioGroup listener, but its onCheckedChanged body is empty, so
 * the result is only read when saving, through getRgbtnResult.
 */
class PatrolEditAct : BaseMvpActivity<PatrolEditActC.IPresenter>(), PatrolEditActC.IView,
    RadioGroup.OnCheckedChangeListener {

    /**
     * These labels are written onto the four radio buttons in initView. That means a saved result
     * is one of these strings (or ""), and showData can match a loaded result against them
     * directly.
     */
    companion object {
        var NO_DEAL_WITH = "未处理"
        var COMPLAY = "符合"
        var NO_COMPLAY = "不符合"
        var IMPERFECT = "不完善"
        var INVOLVE = "不涉及"

        /**
         * All six values are put as String extras under fixed keys. initData hands the resulting
         * intent to presenter.setIntentData, so these keys are the link between this launcher and
         * the presenter.
         */
        fun startActivity(
                context: Context,
                project_id: String,
                patrol_id: String,
                model_id: String,
                content_id: String,
                title_name: String,
                item_id: String
        ) {
            val intent = Intent(context, PatrolEditAct::class.java)
            intent.putExtra("PROJECT_ID", project_id)
            intent.putExtra("PATROL_ID", patrol_id)
            intent.putExtra("MODEL_ID", model_id)
            intent.putExtra("CONTENT_ID", content_id)
            intent.putExtra("TITLE", title_name)
            intent.putExtra("ITEM_ID", item_id)
            context.startActivity(intent)
        }
    }

    /**
     * Both adapters are created in initView and dereferenced with !! in the presenter callbacks,
     * so those callbacks must come after initView.
     */
    private var editDocAdapter: EditDocAdapter? = null
    private var editPicAdapter: EditPicAdapter? = null

    override fun registerPresenter(): Class<PatrolEditActP> {
        return PatrolEditActP::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.act_patrol_list_edit
    }

    override fun setTitleName(titleName: String) {
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = titleName
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        //沉浸式状态栏设置
        ImmersionBar.with(this)
            .titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initData() {
        super.initData()
        // setIntentData is called before getData, so the presenter has the launch extras when the
        // load starts.
        val intent = intent
        presenter.setIntentData(intent)
        presenter.getData()
    }

    @SuppressLint("WrongConstant")
    override fun initView() {
        val windowManager = getSystemService("window") as WindowManager
        // Passes the display's width and height to the presenter; this method reads nothing back.
        presenter.setWH(windowManager.defaultDisplay.width, windowManager.defaultDisplay.height)

//        定点巡检结果文本
        findViewById<RadioButton>(R.id.rb_aple_1).text = COMPLAY
        findViewById<RadioButton>(R.id.rb_aple_2).text = NO_COMPLAY
        findViewById<RadioButton>(R.id.rb_aple_3).text = IMPERFECT
        findViewById<RadioButton>(R.id.rb_aple_4).text = INVOLVE
//        默认不可编辑
        noCanEdit()
        // The radio buttons are disabled one by one, so the loaded result cannot be changed until
        // the Edit button enables them again.
        disableRadioGroup(findViewById(R.id.rgbtn_aple_patrol_result))
//        显示编辑按钮和返回首页按钮
        findViewById<TextView>(R.id.tv_aec_edit_save).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).visibility = View.VISIBLE
//        返回上一级
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener { finish() }
//        返回首页
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).setOnClickListener {
            // Opens MainActivity without finishing this screen, so this screen stays on the back
            // stack.
            startActivity(Intent(SessionManager.Config.context, MainActivity::class.java))
        }
//        文件添加事件
        findViewById<ImageView>(R.id.img_aple_doc_add).setOnClickListener { FileUtil.chooseFile(this) }
//        初始化图片适配器
        editPicAdapter = EditPicAdapter(R.layout.itm_act_pic_120, null)
        // Pictures are shown as a three-column grid, and item animation is turned off for it.
        findViewById<RecyclerView>(R.id.rv_aple_pic_list).layoutManager = GridLayoutManager(this@PatrolEditAct, 3)
        findViewById<RecyclerView>(R.id.rv_aple_pic_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_aple_pic_list).adapter = editPicAdapter
        // Registers the three clickable parts of a picture cell: the add tile, the picture itself
        // and its delete button.
        editPicAdapter!!.addChildClickViewIds(R.id.rl_iap_pic_add, R.id.img_iap_pic, R.id.rl_iap_del)
        editPicAdapter!!.setOnItemChildClickListener { adapter, view, i ->
            val o = adapter.data[i]
            // The add tile's click also reads data[i] and casts it to PicFilesBean, so the add
            // tile is itself an entry in the picture list.
            val bean = o as PicFilesBean
            when (view.id) {
//                图片点击事件
                R.id.img_iap_pic -> {
                    // Takes the adapter position of the first visible child and gives it, with the
                    // item count and the RecyclerView, to presenter.putMap. The presenter's URL
                    // list (as JSON), the tapped index i and the map are then sent to
                    // ShowPicSlideAct.
                    val position = findViewById<RecyclerView>(R.id.rv_aple_pic_list).getChildPosition(findViewById<RecyclerView>(R.id.rv_aple_pic_list).getChildAt(0))
                    presenter.putMap(position, findViewById<RecyclerView>(R.id.rv_aple_pic_list).adapter?.itemCount!!,
                            findViewById(R.id.rv_aple_pic_list))
                    Timber.e("发送数据1111=${i}")
                    Timber.e("发送数据2222=${presenter.getUrl()}")
                    Timber.e("发送数据3333=${presenter.getMap()}")
                    Timber.e("发送数据3333=${Gson().toJson(presenter.getMap())}")
                    val intent = Intent(this@PatrolEditAct, ShowPicSlideAct::class.java)
                    intent.putExtra(ShowPicSlideAct.URL, Gson().toJson(presenter.getUrl()))
                    intent.putExtra(ShowPicSlideAct.INDEX, i)
                    intent.putExtra(ShowPicSlideAct.MAP, presenter.getMap() as Serializable)
                    intent.putExtra(ShowPicSlideAct.HOST, "https://app.example")
                    intent.putExtra(ShowPicSlideAct.WHEREFROM, "PatrolEditAct")
                    startActivity(intent)
                    // Passing 0 for both animations opens the slide viewer with no transition.
                    overridePendingTransition(0, 0)
                }
//                新增图片点击事件
                R.id.rl_iap_pic_add -> FileUtil.picChooser(this@PatrolEditAct)
//                删除图片
                R.id.rl_iap_del -> {
                    // The presenter is told the bean's typeFlag, id, name and category first, and
                    // then the row is removed from the adapter at the same index i.
                    presenter.clickDelete(bean.typeFlag, bean.id, bean.name, "图片")
                    editPicAdapter!!.remove(i)
                }
            }
        }

//        初始化文件适配器
        editDocAdapter = EditDocAdapter(R.layout.itm_act_doc, null)
        findViewById<RecyclerView>(R.id.rv_aple_doc_list).layoutManager = GridLayoutManager(this@PatrolEditAct, 1)
        findViewById<RecyclerView>(R.id.rv_aple_doc_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_aple_doc_list).adapter = editDocAdapter
        editDocAdapter!!.addChildClickViewIds(R.id.rl_iad_read, R.id.rl_iad_delete)
        editDocAdapter!!.setOnItemChildClickListener { adapter, view, i ->
            val o = adapter.data[i]
            val bean = o as DocFilesBean
            when (view.id) {
//                读取文件事件
                R.id.rl_iad_read -> {
                    // Passes both the remote url and the local path. bean.url!! throws if url is
                    // null; a document added on this screen has its url set to "", not null.
                    WebTTAct.startWebActivity(this@PatrolEditAct, "https://app.example", bean.url!!, bean.name!!,bean.localPath)
                }
//                删除文件事件
                R.id.rl_iad_delete -> {
                    // Uses the same order as picture deletion: the presenter is told, tagged as
                    // "文件", and then the row is dropped from the adapter.
                    presenter.clickDelete(bean.typeFlag, bean.id, bean.name!!, "文件")
                    editDocAdapter!!.remove(i)
                }
            }
        }

//        监听编辑按钮
        findViewById<TextView>(R.id.tv_aec_edit_save).setOnClickListener {
            // The button's trimmed text decides which branch runs. Any other text does nothing.
            when (findViewById<TextView>(R.id.tv_aec_edit_save).text.toString().trim()) {
                "编辑" -> {
                    canEdit()
                    enableRadioGroup(findViewById(R.id.rgbtn_aple_patrol_result))
                    // Asks the presenter to show the add-picture tile, clickEdit updates its
                    // state, and both adapters are then redrawn.
                    presenter.changeAddPicButton("显示", null)
                    findViewById<ImageView>(R.id.img_aple_doc_add).visibility = View.VISIBLE
                    presenter.clickEdit()
                    editPicAdapter!!.notifyDataSetChanged()
                    editDocAdapter!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_aec_edit_save).text = "保存"
                }
                "保存" -> {
                    // noCanEdit only removes focus and changes the background, so the text fields
                    // are still read correctly a few lines below.
                    noCanEdit()
                    disableRadioGroup(findViewById(R.id.rgbtn_aple_patrol_result))
                    presenter.changeAddPicButton("隐藏", null)
                    findViewById<ImageView>(R.id.img_aple_doc_add).visibility = View.GONE
                    presenter.clickSave()
                    editPicAdapter!!.notifyDataSetChanged()
                    editDocAdapter!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_aec_edit_save).text = "编辑"
                    val tv_aple_comment = findViewById<EditText>(R.id.tv_aple_comment).text.toString().trim()
                    val tv_aple_problem = findViewById<EditText>(R.id.tv_aple_problem).text.toString().trim()
                    val tv_aple_advice = findViewById<EditText>(R.id.tv_aple_advice).text.toString().trim()
                    // The buttons are disabled by this point, but a disabled RadioButton still
                    // reports isChecked, so the chosen result is kept.
                    val radioResult = getRgbtnResult(findViewById(R.id.rgbtn_aple_patrol_result))
                    // The new values are stored with setNewEditData before upChangeData is called,
                    // so the upload uses what the user entered.
                    presenter.setNewEditData(tv_aple_comment, tv_aple_problem, tv_aple_advice, radioResult)
                    presenter.upChangeData()
                }
            }
        }
//        删除定点巡检数据
        findViewById<TextView>(R.id.tv_aple_delete).setOnClickListener {
            // Deleting is only allowed in read-only mode. While the button says "保存", a toast asks
            // the user to save first; otherwise presenter.delData runs after the dialog is
            // confirmed.
            when (findViewById<TextView>(R.id.tv_aec_edit_save).text.toString().trim()) {
                "保存" -> StringUtils.show("编辑状态不可删除，请先保存数据")
                "编辑" -> {
                    DialogUtils.delDataTipDialog(this@PatrolEditAct, object : DialogUtils.DeleteData {
                        override fun del() {
                            presenter.delData()
                        }
                    }).show()
                }
            }

        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

    }

    /**
     * Fills the three editable fields and the four read-only detail rows. A row is hidden only
     * when its value is exactly ""; any other value, null included, shows the row.
     */
    override fun showData(patrolGetEditBean: PatrolGetEditBean, picList: MutableList<PicFilesBean>, docList: MutableList<DocFilesBean>) {
        findViewById<EditText>(R.id.tv_aple_comment).setText(patrolGetEditBean.comment)
        findViewById<EditText>(R.id.tv_aple_problem).setText(patrolGetEditBean.problems)
        findViewById<EditText>(R.id.tv_aple_advice).setText(patrolGetEditBean.proposals)
//        具体规定内容
        if (patrolGetEditBean.contentDetail == "") findViewById<LinearLayout>(R.id.ll_aple_contentDetail).visibility = View.GONE
        else {
            findViewById<LinearLayout>(R.id.ll_aple_contentDetail).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_aple_contentDetail).text = patrolGetEditBean.contentDetail
        }
//        验收方法
        if (patrolGetEditBean.checkMethod == "") findViewById<LinearLayout>(R.id.ll_aple_checkMethod).visibility = View.GONE
        else {
            findViewById<LinearLayout>(R.id.ll_aple_checkMethod).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_aple_checkMethod).text = patrolGetEditBean.checkMethod
        }
//        验收执行标准名称
        if (patrolGetEditBean.standard == "") findViewById<LinearLayout>(R.id.ll_aple_standard).visibility = View.GONE
        else {
            findViewById<LinearLayout>(R.id.ll_aple_standard).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_aple_standard).text = patrolGetEditBean.standard
        }
//        验收执行标准条款
        if (patrolGetEditBean.standardItem == "") findViewById<LinearLayout>(R.id.ll_aple_standardItem).visibility = View.GONE
        else {
            findViewById<LinearLayout>(R.id.ll_aple_standardItem).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_aple_standardItem).text = patrolGetEditBean.standardItem
        }
//        定点检查结果
        val result = patrolGetEditBean.result
        // A known label checks its button. NO_DEAL_WITH clears all four buttons. Any other value
        // leaves the buttons as they were.
        when {
            result == COMPLAY -> findViewById<RadioButton>(R.id.rb_aple_1).isChecked = true
            result == NO_COMPLAY -> findViewById<RadioButton>(R.id.rb_aple_2).isChecked = true
            result == IMPERFECT -> findViewById<RadioButton>(R.id.rb_aple_3).isChecked = true
            result == INVOLVE -> findViewById<RadioButton>(R.id.rb_aple_4).isChecked = true
            result == NO_DEAL_WITH -> {
                findViewById<RadioButton>(R.id.rb_aple_1).isChecked = false
                findViewById<RadioButton>(R.id.rb_aple_2).isChecked = false
                findViewById<RadioButton>(R.id.rb_aple_3).isChecked = false
                findViewById<RadioButton>(R.id.rb_aple_4).isChecked = false
            }
        }
        // Both lists are replaced with the presenter's lists, which drops the rows that were there
        // before.
        editPicAdapter!!.setNewInstance(picList)
        editDocAdapter!!.setNewInstance(docList)
    }

    override fun setPicData(picList: List<PicFilesBean>) {
        // The adapter needs a MutableList, so the incoming List is cast to one.
        editPicAdapter!!.setNewInstance(picList as MutableList<PicFilesBean>)
    }

    override fun setDocData(docList: MutableList<DocFilesBean>) {
        Timber.e("监听大小=" + docList.size)
        editDocAdapter!!.setNewInstance(docList)
    }

    /**
     * Turns off both focus flags so tapping a field neither focuses it nor raises the keyboard.
     * The grey background marks it as read-only.
     */
    private fun noCanEdit() {
        findViewById<EditText>(R.id.tv_aple_comment).isFocusable = false
        findViewById<EditText>(R.id.tv_aple_comment).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.tv_aple_comment).setBackgroundResource(R.drawable.edit_null_10_6_eeeeee)
        findViewById<EditText>(R.id.tv_aple_problem).isFocusable = false
        findViewById<EditText>(R.id.tv_aple_problem).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.tv_aple_problem).setBackgroundResource(R.drawable.edit_null_10_6_eeeeee)
        findViewById<EditText>(R.id.tv_aple_advice).isFocusable = false
        findViewById<EditText>(R.id.tv_aple_advice).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.tv_aple_advice).setBackgroundResource(R.drawable.edit_null_10_6_eeeeee)
    }

    /**
     * Exact inverse of noCanEdit: focus is allowed again and the editable background is restored.
     */
    private fun canEdit() {
        findViewById<EditText>(R.id.tv_aple_comment).isFocusable = true
        findViewById<EditText>(R.id.tv_aple_comment).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.tv_aple_comment).setBackgroundResource(R.drawable.edit_ffffff_10_6_393939)
        findViewById<EditText>(R.id.tv_aple_problem).isFocusable = true
        findViewById<EditText>(R.id.tv_aple_problem).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.tv_aple_problem).setBackgroundResource(R.drawable.edit_ffffff_10_6_393939)
        findViewById<EditText>(R.id.tv_aple_advice).isFocusable = true
        findViewById<EditText>(R.id.tv_aple_advice).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.tv_aple_advice).setBackgroundResource(R.drawable.edit_ffffff_10_6_393939)
    }

    /**
     * Only the child buttons are enabled; the group view itself is not touched.
     */
    private fun enableRadioGroup(radioGroup: RadioGroup) {
        val count = radioGroup.childCount
        for (i in 0 until count) {
            radioGroup.getChildAt(i).isEnabled = true
        }
    }

    private fun disableRadioGroup(radioGroup: RadioGroup) {
        val count = radioGroup.childCount
        for (i in 0 until count) {
            radioGroup.getChildAt(i).isEnabled = false
        }
    }

    /**
     * Returns the text of the first checked child, or "" when none is checked. Each child is cast
     * to RadioButton, so the group must contain only radio buttons.
     */
    private fun getRgbtnResult(radioGroup: RadioGroup): String {
        var result = ""
        val count = radioGroup.childCount
        for (i in 0 until count) {
            val button = radioGroup.getChildAt(i) as RadioButton
            if (button.isChecked) {
                result = button.text.toString()
                break
            }
        }
        return result
    }

    /**
     * Handles two request codes: 2 is handled as a document pick, and PictureConfig.CHOOSE_REQUEST
     * as a picture pick. Results other than RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.e(" \n选择文件或图片的返回路径参数：requestCode=" + requestCode + " \nresultCode=" + resultCode + " \ndata=" + data + "\n ")

//        如果是点击选择文件
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // data and its uri are force-unwrapped, so an OK result with no data throws.
                val uri = data!!.data
                Timber.e("文件路径为0：$uri")
                val path = FileUtil.getLocalPath(this, uri!!)
                Timber.e("文件路径为1：$path")
                // The type is the text after the last dot, so "/sdcard/a.report.pdf" gives "pdf".
                // A path with no dot gives lastIndexOf -1, so +1 = 0 and the whole path is used as
                // the type.
                val type = path!!.substring(path.lastIndexOf(".") + 1)
                if (FileUtil.isDoc(type)) {
                    // A new local document has an empty url, typeFlag "1", a visible close button
                    // and its local path. The presenter adds it to the list.
                    val bean = DocFilesBean()
                    bean.url = ""
                    bean.showCloseFlag = true
                    bean.typeFlag = "1"
                    bean.localPath = path
                    val file = File(path)
                    bean.name = file.name
                    presenter.addDocFile(bean)
                } else {
                    // A file whose type FileUtil.isDoc rejects is not added; only a toast is
                    // shown.
                    StringUtils.show("请选择文本文档")
                }
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Each selected picture is used through its compressPath, so the picker is
                // expected to have already compressed it.
                val selectList = PictureSelector.obtainMultipleResult(data!!)
                Timber.e("图片路/径为：" + Gson().toJson(selectList))
                for (media in selectList) {
                    Timber.e("压缩路径=" + media.compressPath)
                    Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(media.compressPath))
                    // When the size reported by getAutoFileOrFilesSizeDouble is over 200, the file
                    // is compressed again with compressorTest and the result is used. Otherwise
                    // the picker's compressed file is used as it is.
                    if (FileSizeUtil.getAutoFileOrFilesSizeDouble(media.compressPath) > 200) {
                        val file = FileCompressUtil.compressorTest(this, File(media.compressPath))
                        Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(file!!.path))
                        // Builds the same local-bean shape as documents (empty url, typeFlag "1",
                        // close button shown). It is handed to the presenter with "新增" to add it
                        // to the picture list.
                        val bean = PicFilesBean()
                        bean.url = ""
                        bean.showCloseFlag = true
                        bean.typeFlag = "1"
                        bean.localPath = file.path
                        bean.name = file.name
                        presenter.changeAddPicButton("新增", bean)
                    } else {
                        val bean = PicFilesBean()
                        bean.url = ""
                        bean.showCloseFlag = true
                        bean.typeFlag = "1"
                        bean.localPath = media.compressPath
                        val file = File(media.compressPath)
                        bean.name = file.name
                        presenter.changeAddPicButton("新增", bean)
                    }
                }
            }
        }
    }

    override fun refreshAdapter(str: String) {
        // The category strings are the same "图片"/"文件" tags that clickDelete receives, so the
        // presenter can name which list to redraw.
        when (str) {
            "图片" -> editPicAdapter!!.notifyDataSetChanged()
            "文件" -> editDocAdapter!!.notifyDataSetChanged()
        }
    }

    override fun loadingDialog(b: Boolean) {
        // true shows the base activity's loading view and false hides it.
        if (b) this.showLoad()
        else cancelLoad()
    }
}
