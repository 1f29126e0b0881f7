/*
 * Shows the summary of one patrol and lets the user edit it. The intent is handed to the
 * presenter, then initData asks it for the summary. showSummaryData either fills the fields
 * read-only or, when no summary is returned, opens straight in edit mode. The toolbar button
 * switches modes by its own text: saving locks the fields, passes their trimmed values to the
 * presenter and asks it to upload. Pictures sit in a three-column EditPicAdapter grid whose
 * contents the presenter changes through changeAddPicButton, with setPicData and refreshAdapter as
 * the view callbacks that redraw it. Photos return through onActivityResult and signatures through
 * a sign dialog, and the presenter keeps the picture list and both signature beans.
 */
package com.ypx.envsteward.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.EditPicAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.SummaryBean
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.mvp.contract.CpPatrolSummaryActC
import com.ypx.envsteward.mvp.present.CpPatrolSummaryActP
import com.ypx.envsteward.util.DateUtils
import com.ypx.envsteward.util.FileCompressUtil
import com.ypx.envsteward.util.FileSizeUtil
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.AppUtilKotlin
import com.ypx.envsteward.util.app.StringUtils
import timber.log.Timber
import java.io.File
import java.io.Serializable

/**
 * The current mode is held only in the save button's text ("编辑" or "保存"), not in a separate flag,
 * so anything that changes that text also changes how the next click behaves.
 */
class CpPatrolSummaryAct : BaseMvpActivity<CpPatrolSummaryActC.IPresenter>(), CpPatrolSummaryActC.IView {

    companion object {
        /**
         * Extra key for the patrol id. Only the id uses this constant; the title goes under the
         * literal "TITLE" key.
         */
        var PATROL_ID = "patrol_id"

        /**
         * Puts both extras on an explicit intent and starts the screen from the given activity.
         */
        fun startActivity(actvity: Activity , patrol_id: String, title_name: String) {
            val intent = Intent(actvity, CpPatrolSummaryAct::class.java)
            intent.putExtra(PATROL_ID , patrol_id)
            intent.putExtra("TITLE", title_name)
            actvity.startActivity(intent)
        }
    }

    override fun registerPresenter(): Class<CpPatrolSummaryActP> {
        return CpPatrolSummaryActP::class.java
    }

    override fun setTitleName(titleName: String) {
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = titleName
    }

    /**
     * Created in initView and used everywhere with !!, so every callback that touches it relies on
     * initView having run first.
     */
    private var editPicAdapter: EditPicAdapter? = null
    private var pvTime: TimePickerView? = null

    override fun getLayoutId(): Int {
        return R.layout.act_company_patrol_summary_edit
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this@CpPatrolSummaryAct)
            // 设置顶部布局防止与状态栏重合
            .titleBar(R.id.include_view_toolbar_back)
            //状态栏使用浅色字体
            .statusBarDarkFont(false)
            .init()
        // The launching intent is handed to the presenter here. Any later presenter call that
        // needs the patrol id or title therefore relies on initImmersionBar running before it.
        presenter.setIntentData(intent)
    }

    override fun initView() {
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Passes the full display width and height in pixels to the presenter.
        presenter.setWH(wm.defaultDisplay.width , wm.defaultDisplay.height)
        // The save/edit toggle lives in the shared toolbar layout and is hidden unless a screen
        // shows it.
        findViewById<TextView>(R.id.tv_aec_edit_save).visibility = View.VISIBLE

        // Starts with a null list; data arrives later through setNewInstance in showSummaryData or
        // setPicData.
        editPicAdapter = EditPicAdapter(R.layout.itm_act_pic_120,null)
        findViewById<RecyclerView>(R.id.rv_acpse_pic_list).layoutManager = GridLayoutManager(this , 3)
        // With no item animator, the frequent notifyDataSetChanged calls redraw the grid without
        // change animations.
        findViewById<RecyclerView>(R.id.rv_acpse_pic_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_acpse_pic_list).adapter = editPicAdapter


        // Only these three child views report clicks: the add cell, the picture itself and its
        // delete button.
        editPicAdapter!!.addChildClickViewIds(R.id.rl_iap_pic_add , R.id.img_iap_pic , R.id.rl_iap_del)
        editPicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as PicFilesBean
                // The bean is read for every click, but only the delete branch uses it.
                when (view.id) {
                    R.id.rl_iap_pic_add -> {
                        // The picker's result is expected back in onActivityResult, which handles
                        // only PictureConfig.CHOOSE_REQUEST.
                        FileUtil.picChooser(this)
                    }
                    R.id.img_iap_pic -> {
                        //跳转到查看页
                        val first = (findViewById<RecyclerView>(R.id.rv_acpse_pic_list)).getChildPosition((findViewById<RecyclerView>(R.id.rv_acpse_pic_list))
                            .getChildAt(0))
                        val totalNum: Int = (findViewById<RecyclerView>(R.id.rv_acpse_pic_list)).getAdapter()!!.getItemCount()
                        presenter.putMap(first , totalNum , findViewById<RecyclerView>(R.id.rv_acpse_pic_list))
                        Timber.e("发送数据1111=" + position)
                        Timber.e("发送数据2222=" + presenter.getUrl())
                        Timber.e("发送数据3333=" + presenter.getMap())
                        Timber.e("发送数据3333=" + Gson().toJson(presenter.getMap()))
                        val intent = Intent(this, ShowPicSlideAct::class.java)
                        // The URL list goes over as JSON and the tapped adapter position as the
                        // start index, so the index counts cells in the grid's own order.
                        intent.putExtra(ShowPicSlideAct.URL,  Gson().toJson(presenter.getUrl()))
                        intent.putExtra(ShowPicSlideAct.INDEX, position)
                        intent.putExtra(ShowPicSlideAct.MAP, presenter.getMap() as Serializable?)
                        intent.putExtra(ShowPicSlideAct.HOST, "https://pics.example")
                        intent.putExtra(ShowPicSlideAct.WHEREFROM, "CpPatrolSummaryAct")
                        startActivity(intent)
                        // Zero animation resources turn off the window transition into the viewer.
                        overridePendingTransition(0, 0)
                    }
                    R.id.rl_iap_del -> {
                        // The presenter is told about the removal before the row goes, while the
                        // bean's typeFlag, id and name are still at hand. The adapter then drops
                        // the row at the clicked position.
                        presenter.clickDelete(bean.typeFlag , bean.id , bean.name)
                        editPicAdapter!!.remove(position)
                    }
                }
        }

        
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        val date = DateUtils.time()
        // DateUtils.time() returns a date followed by a space and a time, so only the text before
        // the first space is shown as the default date.
        findViewById<TextView>(R.id.edt_acpse_date).text = date.split(" ").toTypedArray()[0]
        findViewById<TextView>(R.id.edt_acpse_date).setOnClickListener {
            initTimePicker() 
        }

        //签字板-执法人员签字
        findViewById<ImageView>(R.id.edt_acpse_inspector_sign).setOnClickListener {
            val bean = presenter.getPic1()
            // A signature counts as missing only when both its remote url and local path are
            // empty; either one is enough to open the viewer.
            if (bean.url == "" && bean.localPath == "") {
                StringUtils.show("请先签字")
            } else {
                // ShowPicAct receives both url and local path and decides which one to display.
                ShowPicAct.startActivity(this@CpPatrolSummaryAct, bean.url, bean.localPath, bean.name)
            }
        }
        //签字板-排污许可证单位负责人签字
        findViewById<ImageView>(R.id.edt_acpse_pwxkz_company_sign).setOnClickListener {
            val bean = presenter.getPic2()
            if (bean.url == "" && bean.localPath == "") {
                StringUtils.show("请先签字")
            } else {
                ShowPicAct.startActivity(this@CpPatrolSummaryAct, bean.url, bean.localPath, bean.name)
            }
        }
        findViewById<TextView>(R.id.tv_acpse_review_sign1).setOnClickListener {
            // The dialog title doubles as a key: showDignDialog uses "核查" or "被核查" to pick which
            // signature slot and image view to fill.
            showDignDialog("核查")
        }
        findViewById<TextView>(R.id.tv_acpse_review_sign2).setOnClickListener {
            showDignDialog("被核查")
        }

        findViewById<TextView>(R.id.tv_aec_edit_save).setOnClickListener {
            // Only the two exact texts are acted on; any other button text makes the click do
            // nothing.
            when (findViewById<TextView>(R.id.tv_aec_edit_save).text.toString().trim { it <= ' ' }) {
                "编辑" -> {
                    //可编辑
                    canEdit()
                    // Same steps as the null branch of showSummaryData: show the add cell, tell
                    // the presenter it is editing, then redraw the grid.
                    presenter.changeAddPicButton("显示", null)
                    presenter.clickEdit()
                    editPicAdapter!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_aec_edit_save).text = "保存"
                }
                "保存" -> {
                    //不可编辑
                    noCanEdit()
                    presenter.changeAddPicButton("隐藏", null)
                    presenter.clickSave()
                    editPicAdapter!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_aec_edit_save).text = "编辑"
                    // The six values are trimmed and passed in this fixed order. upChangeData runs
                    // after setNewEditData so the upload is built after the new values have been
                    // handed over.
                    presenter.setNewEditData(
                        findViewById<TextView>(R.id.edt_acpse_date).text.toString().trim { it <= ' ' },
                        findViewById<EditText>(R.id.edt_acpse_comprehensive_monitor).text.toString().trim { it <= ' ' },
                        findViewById<EditText>(R.id.edt_acpse_monitor_opinion).text.toString().trim { it <= ' ' },
                        findViewById<EditText>(R.id.edt_acpse_monitor_conclusion).text.toString().trim { it <= ' ' },
                        findViewById<EditText>(R.id.edt_acpse_inspector_serial_number).text.toString().trim { it <= ' ' },
                        findViewById<EditText>(R.id.edt_acpse_pwxkz_company_duty).text.toString().trim { it <= ' ' })
                    presenter.upChangeData()
                }
            }
        }



    }

    /**
     * The dialog callback gets the drawn bitmap and its saved file. The signature becomes a
     * local-only bean (empty url, typeFlag "1", like a newly picked photo) stored in the presenter
     * under the title. The bitmap is shown directly, so the view does not have to reload the file.
     */
    private fun showDignDialog(title: String) {
        val signDialog = DialogUtils.signDialog(this, title) { bitmap, file ->
            val bean = PicFilesBean()
            bean.url = ""
            bean.localPath = file.path
            bean.typeFlag = "1"
            bean.name = file.name
            presenter.setSignPic(title , bean)
            // A title other than these two still reaches the presenter, but no image view is
            // updated.
            when(title){
                "核查"->findViewById<ImageView>(R.id.edt_acpse_inspector_sign).setImageBitmap(bitmap)
                "被核查"->findViewById<ImageView>(R.id.edt_acpse_pwxkz_company_sign).setImageBitmap(bitmap)
            }
        }
        signDialog.show()
    }

    override fun initData() {
        super.initData()
        // The result comes back through showSummaryData.
        presenter.getSummary()
    }

    override fun showSummaryData(summaryBean: SummaryBean?) {
        // A null summary means nothing has been saved yet, so the screen opens ready for input
        // with "保存" on the button.
        if (summaryBean == null) {
            //编辑模式
            //可编辑
            canEdit()
            presenter.changeAddPicButton("显示", null)
            presenter.clickEdit()
            editPicAdapter!!.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_aec_edit_save).text = "保存"
        } else {
            findViewById<TextView>(R.id.edt_acpse_date).text = summaryBean.date
            findViewById<EditText>(R.id.edt_acpse_comprehensive_monitor).setText(summaryBean.comprehensiveMonitor)
            findViewById<EditText>(R.id.edt_acpse_monitor_opinion).setText(summaryBean.monitorOpinion)
            findViewById<EditText>(R.id.edt_acpse_monitor_conclusion).setText(summaryBean.monitorConclusion)
            findViewById<EditText>(R.id.edt_acpse_inspector_serial_number).setText(summaryBean.inspectorSerialNumber)
            findViewById<EditText>(R.id.edt_acpse_pwxkz_company_duty).setText(summaryBean.pwxkzCompanyDuty)


            // The stored signature is turned back into text and parsed as a PicFilesBean; only its
            // base64 field is used here.
            val fileBeanJson1 = summaryBean.inspectorSign.toString()
            val filesBean1 = JsonUtil.GsonToBean(fileBeanJson1, PicFilesBean::class.java)
            if (filesBean1.base64 != null && filesBean1.base64 != "") {
                val pic64 = filesBean1.base64
                // The value is split on commas and element 1 is decoded. For
                // "data:image/png;base64,<payload>" that is just the payload, since base64 text
                // itself holds no commas.
                val decodedByte = Base64.decode(pic64!!.split(",").toTypedArray()[1], Base64.DEFAULT)
                val bitMapPic2 = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
                findViewById<ImageView>(R.id.edt_acpse_inspector_sign).setImageBitmap(bitMapPic2)
            }

            val fileBeanJson2 = summaryBean.pwxkzCompanySign.toString()
            val filesBean2 = JsonUtil.GsonToBean(fileBeanJson2, PicFilesBean::class.java)
            if (filesBean2.base64 != null && filesBean2.base64 != "") {
                val pic64 = filesBean2.base64
                val decodedByte = Base64.decode(pic64!!.split(",").toTypedArray()[1], Base64.DEFAULT)
                val bitMapPic2 = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
                findViewById<ImageView>(R.id.edt_acpse_pwxkz_company_sign).setImageBitmap(bitMapPic2)
            }

            //初始化列表信息
            editPicAdapter!!.setNewInstance(summaryBean.pics)

            //不可编辑
            noCanEdit()
            // Puts the presenter into its saved state and redraws, matching what the "保存" click
            // does except that nothing is uploaded.
            presenter.clickSave()
            editPicAdapter!!.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_aec_edit_save).text = "编辑"
        }
    }

    /**
     * View callback: swaps in a whole new picture list rather than changing rows one by one.
     */
    override fun setPicData(picList: List<PicFilesBean>) {
        editPicAdapter!!.setNewInstance(picList)
    }

    /**
     * Turning off both focus flags keeps the text fields visible but stops the keyboard from
     * editing them. The signature image views stay clickable, so saved signatures can still be
     * viewed.
     */
    private fun noCanEdit() {
        findViewById<EditText>(R.id.edt_acpse_comprehensive_monitor).isFocusable = false
        findViewById<EditText>(R.id.edt_acpse_comprehensive_monitor).isFocusableInTouchMode = false

        findViewById<EditText>(R.id.edt_acpse_monitor_opinion).isFocusable = false
        findViewById<EditText>(R.id.edt_acpse_monitor_opinion).isFocusableInTouchMode = false

        findViewById<EditText>(R.id.edt_acpse_monitor_conclusion).isFocusable = false
        findViewById<EditText>(R.id.edt_acpse_monitor_conclusion).isFocusableInTouchMode = false

        findViewById<EditText>(R.id.edt_acpse_inspector_serial_number).isFocusable = false
        findViewById<EditText>(R.id.edt_acpse_inspector_serial_number).isFocusableInTouchMode = false

        findViewById<EditText>(R.id.edt_acpse_pwxkz_company_duty).isFocusable = false
        findViewById<EditText>(R.id.edt_acpse_pwxkz_company_duty).isFocusableInTouchMode = false

        // Hiding the two sign buttons is what stops new signatures in read-only mode.
        findViewById<TextView>(R.id.tv_acpse_review_sign1).visibility = View.GONE
        findViewById<TextView>(R.id.tv_acpse_review_sign2).visibility = View.GONE
    }

    /**
     * Exact mirror of noCanEdit; the two must keep listing the same views.
     */
    private fun canEdit() {
        findViewById<EditText>(R.id.edt_acpse_comprehensive_monitor).isFocusable = true
        findViewById<EditText>(R.id.edt_acpse_comprehensive_monitor).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_acpse_monitor_opinion).isFocusable = true
        findViewById<EditText>(R.id.edt_acpse_monitor_opinion).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_acpse_monitor_conclusion).isFocusable = true
        findViewById<EditText>(R.id.edt_acpse_monitor_conclusion).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_acpse_inspector_serial_number).isFocusable = true
        findViewById<EditText>(R.id.edt_acpse_inspector_serial_number).isFocusableInTouchMode = true

        findViewById<EditText>(R.id.edt_acpse_pwxkz_company_duty).isFocusable = true
        findViewById<EditText>(R.id.edt_acpse_pwxkz_company_duty).isFocusableInTouchMode = true

        findViewById<TextView>(R.id.tv_acpse_review_sign1).visibility =  View.VISIBLE
        findViewById<TextView>(R.id.tv_acpse_review_sign2).visibility =  View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.e(" \n选择文件或图片的返回路径参数：" +   "requestCode=" +  requestCode + " \nresultCode=" + resultCode + " \ndata=" + data + "\n ")
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // Cancelled picks are ignored; on success data is assumed non-null.
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data!!)
                    Timber.e("图片路/径为：" + Gson().toJson(selectList))
                    // Each selected image becomes its own bean and is passed to the presenter with
                    // "新增", one call per image.
                    for (media in selectList) {
                        Timber.e("压缩路径=" + media.compressPath)
                        Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(media.compressPath))
                        // Files whose size, as returned by getAutoFileOrFilesSizeDouble, is above
                        // 200 are compressed again, and the new file replaces the picker's
                        // compressed one.
                        if (FileSizeUtil.getAutoFileOrFilesSizeDouble(media.compressPath) > 200) {
                            //再次压缩
                            val file = FileCompressUtil.compressorTest(this@CpPatrolSummaryAct, File(media.compressPath))
                            Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(file!!.path))
                            val filesBean = PicFilesBean()
                            filesBean.url = ""
                            //可删除
                            filesBean.showCloseFlag = true
                            filesBean.localPath = file.path
                            filesBean.typeFlag = "1"
                            filesBean.name = file.name
                            presenter.changeAddPicButton("新增", filesBean)
                        } else {
                            val filesBean = PicFilesBean()
                            filesBean.url = ""
                            //可删除
                            filesBean.showCloseFlag = true
                            filesBean.localPath = media.compressPath
                            filesBean.typeFlag = "1"
                            filesBean.name = File(media.compressPath).name
                            presenter.changeAddPicButton("新增", filesBean)
                        }
                    }
                }
            }
        }
    }

    /**
     * View callback for when the presenter has changed the adapter's list in place.
     */
    override fun refreshAdapter() {
        editPicAdapter!!.notifyDataSetChanged()
    }

    private fun initTimePicker() { //Dialog 模式下，在底部弹出
        // A new picker is built on every date click. The boolean array shows only year, month and
        // day columns.
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val string = AppUtilKotlin.getTime(date)
            Timber.e("选中日期=" + string.substring(0 , 10))
            // Only the first ten characters of the formatted time are written into the date field.
            findViewById<TextView>(R.id.edt_acpse_date).text = string.substring(0 , 10)
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isDialog(true)
            .setLineSpacingMultiplier(2.4f)
            .setTitleText("创建时间")
            .build()
        // isDialog(true) gives the picker its own dialog. The container is stretched full width
        // along the bottom, and the window slides in at the bottom with a 0.3 dim.
        val mDialog = pvTime!!.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0

            pvTime!!.dialogContainerLayout.layoutParams = params
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
            mDialog.show()
        }
    }

    /**
     * Presenter-facing switch between the base activity's loading indicator and its dismissal.
     */
    override fun loadingDialog(b: Boolean) {
        if (b) {
            showLoad()
        } else {
            cancelLoad()
        }
    }
}
