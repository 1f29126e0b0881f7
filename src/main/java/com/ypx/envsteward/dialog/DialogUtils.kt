/*
 * Builds the app's dialogs: fixed-layout confirmation and input prompts, bottom-anchored list and
 * action sheets, and two four-level cascading pickers built on BottomDialog. Each prompt method
 * creates an AlertDialog with a transparent window background and disables the Back and Search
 * keys and outside taps. It then inflates a layout, wires its buttons and returns the dialog
 * unshown, so the caller must call show() and, for the loading dialog, dismiss() as well. Most
 * confirming buttons dismiss the dialog first and then report to the small callback interface
 * declared beside the method. The list and action sheets show themselves, then replace the window
 * content and stretch it to full width with a dimmed background. The cascading pickers answer
 * BottomDialog's level-by-level data requests through an AddressProvider and return the chosen
 * levels by callback.
 */
package com.ypx.envsteward.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface.OnKeyListener
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.ChoiceParamAdapter
import com.ypx.envsteward.adapter.RiverAdapter
import com.ypx.envsteward.data.bean.ItemCheckA
import com.ypx.envsteward.data.bean.ItemCheckB
import com.ypx.envsteward.data.bean.MultipleChoiceBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.listen.AddressProvider
import com.ypx.envsteward.listen.OnAddressSelectedListener
import com.ypx.envsteward.util.FileCompressUtil
import com.ypx.envsteward.util.app.AppUtilKotlin
import com.ypx.envsteward.util.app.StringUtils
import com.ypx.envsteward.widget.CanvasView
import java.io.File
import timber.log.Timber

object DialogUtils {

    /**
     * 提示框
     */
    @JvmStatic
    fun getLoadingDialog(activity: Context): AlertDialog {
        // Creates a blocking progress dialog with no buttons and no callback. Because of
        // setCancelable(false), the key listener and setCanceledOnTouchOutside(false), neither
        // Back nor an outside tap closes it, so the code that shows it must also dismiss it.
        val alertDialog = AlertDialog.Builder(activity).create()
        val window: Window = alertDialog.window!!
        // ColorDrawable() with no color is transparent, so only the inflated layout's own
        // background is drawn, not the default dialog frame.
        window.setBackgroundDrawable(ColorDrawable())
        alertDialog.setCancelable(false)
        // Returning true marks Search and Back as consumed, while every other key returns false
        // and gets default handling. Each prompt builder that returns its dialog uses this same
        // listener.
        alertDialog.setOnKeyListener(OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
        })
        val view = View.inflate(activity, R.layout.load_alert, null)
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        alertDialog.setView(view)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * Callback for the upload prompt. up() runs only from the upload button, after the dialog has
     * closed; the cancel button only dismisses.
     */
    interface UpPic {
        fun up()
    }

    /**
     * 上传图片提示框
     */
    @JvmStatic
    fun upPicTipDialog(activity: Context, up: UpPic): AlertDialog {
        val alertDialog = AlertDialog.Builder(activity).create()
        val window: Window = alertDialog.window!!
        window.setBackgroundDrawable(ColorDrawable())
        alertDialog.setCancelable(false)
        alertDialog.setOnKeyListener(OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
        })
        val view = View.inflate(activity, R.layout.dl_up_pic, null)

        //取消
        view.findViewById<TextView>(R.id.tv_dup_cancle).setOnClickListener {
            alertDialog.dismiss()
        }

        //上传
        view.findViewById<TextView>(R.id.tv_dup_uppic).setOnClickListener {
            // The dialog is closed before up() runs, so the callback is free to open another
            // dialog.
            alertDialog.dismiss()
            up.up()
        }

        alertDialog.setView(view)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }



    /**
     * putAdvice receives the rejection text already trimmed and never blank.
     */
    interface Refuse {
        fun putAdvice(advice: String)
    }

    /**
     * 驳回意见
     */
    @JvmStatic
    fun refuseOutletDialog(activity: Context, rf: Refuse): AlertDialog {
        val alertDialog = AlertDialog.Builder(activity).create()
        val window: Window = alertDialog.window!!
        window.setBackgroundDrawable(ColorDrawable())
        alertDialog.setCancelable(false)
        alertDialog.setOnKeyListener(OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
        })
        val view = View.inflate(activity, R.layout.dl_refuse_outlet, null)

        //取消
        view.findViewById<TextView>(R.id.tv_dro_cancle).setOnClickListener {
            alertDialog.dismiss()
        }

        //确认驳回
        view.findViewById<TextView>(R.id.tv_dro_confirm_refuse).setOnClickListener {
            val edt = view.findViewById<EditText>(R.id.edt_dro_advice)
            // Blank or whitespace-only input shows a message through StringUtils.show and leaves
            // the dialog open. For example, "  ok " is passed to putAdvice as "ok" after the
            // dialog closes.
            if (edt.text.toString().trim().isEmpty()) {
                StringUtils.show("请输入驳回意见")
            } else {
                alertDialog.dismiss()
                rf.putAdvice(edt.text.toString().trim())
            }
        }

        alertDialog.setView(view)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * changeName receives the remark already trimmed and never blank.
     */
    interface ChangePicName {
        fun changeName(comment: String)
    }

    /**
     * 修改图片名称
     */
    @JvmStatic
    fun changePicNameDialog(activity: Context, cp: ChangePicName): AlertDialog {
        val alertDialog = AlertDialog.Builder(activity).create()
        val window: Window = alertDialog.window!!
        window.setBackgroundDrawable(ColorDrawable())
        alertDialog.setCancelable(false)
        alertDialog.setOnKeyListener(OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
        })
        val view = View.inflate(activity, R.layout.dl_change_pic_name, null)

        //取消
        view.findViewById<TextView>(R.id.tv_acpn_cancle).setOnClickListener {
            alertDialog.dismiss()
        }

        //确认添加
        view.findViewById<TextView>(R.id.tv_acpn_add).setOnClickListener {
            val edt = view.findViewById<EditText>(R.id.edt_dcpn_comment)
            // Same check as in the rejection dialog: blank input keeps the dialog open, and only
            // trimmed non-blank text reaches changeName.
            if (edt.text.toString().trim().isEmpty()) {
                StringUtils.show("请输入图片备注")
            } else {
                alertDialog.dismiss()
                cp.changeName(edt.text.toString().trim())
            }
        }

        alertDialog.setView(view)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * exit() is called only by the confirm button, after dismissal; cancel just closes the dialog.
     */
    interface Exit {
        fun exit()
    }

    /**
     * 退出登录提示框
     */
    @JvmStatic
    fun exitLoginDialog(activity: Context, exit: Exit): AlertDialog {
        val alertDialog = AlertDialog.Builder(activity).create()
        val window: Window = alertDialog.window!!
        window.setBackgroundDrawable(ColorDrawable())
        alertDialog.setCancelable(false)
        alertDialog.setOnKeyListener(OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
        })
        val view = View.inflate(activity, R.layout.dl_exit_login_tip, null)

        //取消
        view.findViewById<TextView>(R.id.tv_delt_cancle).setOnClickListener {
            alertDialog.dismiss()
        }

        //确认
        view.findViewById<TextView>(R.id.tv_delt_confirm).setOnClickListener {
            alertDialog.dismiss()
            exit.exit()
        }
        alertDialog.setView(view)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * del() is called only by the confirm button, after dismissal; cancel just closes the dialog.
     */
    interface DeleteData {
        fun del()
    }

    /**
     * 删除数据提示框
     */
    @JvmStatic
    fun delDataTipDialog(activity: Context, del: DeleteData): AlertDialog {
        val alertDialog = AlertDialog.Builder(activity).create()
        val window: Window = alertDialog.window!!
        window.setBackgroundDrawable(ColorDrawable())
        alertDialog.setCancelable(false)
        alertDialog.setOnKeyListener(OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
        })
        val view = View.inflate(activity, R.layout.dl_delete_data_tip, null)

        //取消
        view.findViewById<TextView>(R.id.tv_dddt_cancle).setOnClickListener {
            alertDialog.dismiss()
        }

        //确认
        view.findViewById<TextView>(R.id.tv_dddt_confirm).setOnClickListener {
            alertDialog.dismiss()
            del.del()
        }
        alertDialog.setView(view)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * Unlike the other prompts, both buttons report back here. cancle() follows the cancel button
     * and confirm() follows the confirm button, each after the dialog is dismissed.
     */
    interface PromptWarning {
        fun cancle()
        fun confirm()
    }

    /**
     * 提示警告框
     */
    @JvmStatic
    fun promptWarningDialog(activity: Context, warningSign: String, cancleString: String, confirmString: String, pw: PromptWarning): AlertDialog {
        val alertDialog = AlertDialog.Builder(activity).create()
        val window: Window = alertDialog.window!!
        window.setBackgroundDrawable(ColorDrawable())
        alertDialog.setCancelable(false)
        alertDialog.setOnKeyListener(OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
        })
        // The caller supplies the message and both button labels, so one layout serves different
        // warnings. The same two views receive both their text and their click handlers.
        val view = View.inflate(activity, R.layout.dl_prompt_warning, null)
        //标语
        view.findViewById<TextView>(R.id.tv_dpw_warning_sign).text = warningSign
        //取消按钮
        view.findViewById<TextView>(R.id.tv_dpw_cancle).text = cancleString
        //提交按钮
        view.findViewById<TextView>(R.id.tv_dpw_confirm).text = confirmString
        //取消
        view.findViewById<TextView>(R.id.tv_dpw_cancle).setOnClickListener {
            alertDialog.dismiss()
            pw.cancle()
        }
        //确认
        view.findViewById<TextView>(R.id.tv_dpw_confirm).setOnClickListener {
            alertDialog.dismiss()
            pw.confirm()
        }
        alertDialog.setView(view)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * confirm() fires only from the continue button, after dismissal; the cancel button just
     * closes the dialog.
     */
    interface Execute {
        fun confirm()
    }

    /**
     * 处理巡查数据提示框
     */
    @JvmStatic
    fun patrolTipDialog(activity: Context, name: String, del: Execute): AlertDialog {
        val alertDialog = AlertDialog.Builder(activity).create()
        val window: Window = alertDialog.window!!
        window.setBackgroundDrawable(ColorDrawable())
        alertDialog.setCancelable(false)
        alertDialog.setOnKeyListener(OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
        })
        val view = View.inflate(activity, R.layout.dl_deal_with_patrol_tip, null)

        // The caller's name string is shown as the dialog's tip text.
        view.findViewById<TextView>(R.id.tv_ddwpt_name_tip).text = name

        //取消处理
        view.findViewById<TextView>(R.id.tv_ddwpt_cancle).setOnClickListener {
            alertDialog.dismiss()
        }

        //继续处理
        view.findViewById<TextView>(R.id.tv_ddwpt_confirm).setOnClickListener {
            alertDialog.dismiss()
            del.confirm()
        }

        alertDialog.setView(view)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * Declared as a fun interface, so Kotlin callers can pass a lambda. use() receives both the
     * rendered signature bitmap and its compressed file.
     */
    fun interface Sign {
        fun use(bitmap: Bitmap, file: File)
    }

    /**
     * 签名
     */
    @JvmStatic
    fun signDialog(activity: Context, title: String, sign: Sign): AlertDialog {
        val alertDialog = AlertDialog.Builder(activity).create()
        val window: Window = alertDialog.window!!
        window.setBackgroundDrawable(ColorDrawable())
        alertDialog.setCancelable(false)
        alertDialog.setOnKeyListener(OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK
        })
        val view = View.inflate(activity, R.layout.dl_sign, null)
        //标题
        view.findViewById<TextView>(R.id.tv_ds_title_sign).text = title

        //清除
        view.findViewById<TextView>(R.id.tv_ds_clear).setOnClickListener {
            // The canvas is looked up at click time and cleared, and the dialog stays open for a
            // new signature.
            val cv_draw_sign = view.findViewById<CanvasView>(R.id.cv_draw_sign)
            cv_draw_sign.clean()
        }

        //使用
        view.findViewById<TextView>(R.id.tv_ds_use).setOnClickListener {
            //判断是否已经签名
            when (view.findViewById<CanvasView>(R.id.cv_draw_sign).signFlg()) {
                "空" -> {
                    // When the canvas is empty, only a message is shown and the dialog stays open.
                    // signFlg() values other than the two literals handled here fall through, and
                    // the click then does nothing.
                    StringUtils.show("请先进行签字")
                }
                "非空" -> {
                    // Renders the canvas into a bitmap, then compresses it to a file. If
                    // compressImage returns null, a save-failed message is shown and the labelled
                    // return exits the click handler, so the dialog stays open and use() is not
                    // called.
                    val bitmap = view.findViewById<CanvasView>(R.id.cv_draw_sign).createBitmap(view.findViewById<CanvasView>(R.id.cv_draw_sign))
                    //对图片进行压缩
                    val file = FileCompressUtil.compressImage(bitmap) ?: return@setOnClickListener StringUtils.show("签名保存失败")
                    Timber.e("文件路径为=" + file.path)
                    Timber.e("文件名称为=" + file.name)
                    // On success the dialog closes before use() receives the bitmap and the file
                    // whose path and name were just logged.
                    alertDialog.dismiss()
                    sign.use(bitmap, file)
                }
            }
        }

        alertDialog.setView(view)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * 巡查单元-选择参数的列表
     */
    private var choiceParamAdapter: ChoiceParamAdapter? = null
    interface  ChangeParam{
        fun changeParam(data: ItemCheckB)
    }
    /**
     * Shows a bottom sheet of parameter rows for one check item, titled with its outletNameCode.
     * Tapping a row dismisses the sheet and passes that ItemCheckB to changeParam. The adapter is
     * held in the object-level choiceParamAdapter field while the sheet is open. Unlike the
     * prompts above, this method shows the dialog itself and returns nothing, and it keeps the
     * default cancelable behaviour for Back and outside taps.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun choiceParamDialog(activity: Context, itemCheckA: ItemCheckA, mcDetailList: MutableList<ItemCheckB>?, cd:  ChangeParam) {
        Timber.e("选中的项1：" + Gson().toJson(itemCheckA))
        Timber.e("选中的项2：" + Gson().toJson(mcDetailList))
        val dialog = AlertDialog.Builder(activity).create()
        val window: Window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable())
        val view = View.inflate(activity, R.layout.dl_check_item_choice_param, null)
        window.setGravity(Gravity.BOTTOM)
        view.findViewById<TextView>(R.id.tv_dcicp_title_namecode).text = itemCheckA.outletNameCode

        choiceParamAdapter = ChoiceParamAdapter(R.layout.itm_dl_param, null)
        // A one-column GridLayoutManager lays the rows out as a single vertical list. Setting the
        // item animator to null turns off change animations when rows rebind.
        view.findViewById<RecyclerView>(R.id.rcv_dcicp_list).layoutManager = GridLayoutManager(activity, 1)
        view.findViewById<RecyclerView>(R.id.rcv_dcicp_list).itemAnimator = null
        view.findViewById<RecyclerView>(R.id.rcv_dcicp_list).adapter = choiceParamAdapter

        //ItemClick事件监听
        choiceParamAdapter!!.setOnItemClickListener { adapter, _, position ->
            val b = adapter.data[position] as ItemCheckB
            Timber.e("选中的项：" + Gson().toJson(b))
            // adapter.data is cast to ItemCheckB, so the list passed in must hold only ItemCheckB
            // items. The sheet closes before changeParam runs.
            dialog.dismiss()
            cd.changeParam(b)
        }

        // The list is handed to the adapter after the click listener is attached. mcDetailList is
        // passed through as given, including null.
        choiceParamAdapter!!.setNewInstance(mcDetailList)
        // Every dismissal clears the shared field, whether it comes from a row tap, Back or an
        // outside tap.
        dialog.setOnDismissListener { choiceParamAdapter = null }
        dialog.show()
        // setContentView is called after show() because AlertDialog installs its own layout when
        // it is first shown, and that would replace content set earlier.
        window.setContentView(view)
        // The window attributes are applied to the live window after showing: full width, wrapped
        // height, and a dim of 0.5 behind the sheet.
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.dimAmount = 0.5f
        window.attributes = layoutParams
    }

    /**
     * clickRiver receives the tapped string exactly as it appears in the list given to
     * showChoiceStringDialog.
     */
    interface RiverChoice {
        /**
         * 选中的某个值
         */
        fun clickRiver(name: String)
    }

    /**
     * Shows a titled bottom sheet, styled with AppTheme, that lists plain strings and reports a
     * tapped entry through clickRiver. The sheet has a fixed height of 300 dp whatever the list
     * length, and it stays cancelable by Back and outside taps.
     */
    fun showChoiceStringDialog(activity: Context, title: String, shop: List<String>, rc: RiverChoice) {
       val dialog = AlertDialog.Builder(activity,R.style.AppTheme).create()
        val riverview =  View.inflate(activity,R.layout.item_dialog_river_choice,null)
        val window: Window = dialog.window!!
        riverview.findViewById<TextView>(R.id.tv_idrc_title).text = title
        val riverAdapter = RiverAdapter(R.layout.itm_dl_river_data, shop)
        // Taps are handled as child clicks on each row's rl_ifd_item view. That id must be
        // registered here, or the listener below never fires.
        riverAdapter.addChildClickViewIds(R.id.rl_ifd_item)
        riverview.findViewById<RecyclerView>(R.id.river_list).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        riverview.findViewById<RecyclerView>(R.id.river_list).adapter = riverAdapter
        riverview.findViewById<RecyclerView>(R.id.river_list).itemAnimator = null
        window.setGravity(Gravity.BOTTOM)
        riverAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {

               R.id.rl_ifd_item -> {
                    val s = adapter.data[position] as String
                    // Here the callback runs before dismiss(), the reverse of the order used by
                    // the other pickers in this object.
                    rc.clickRiver(s)
                    dialog.dismiss()
                }
            }
        }

        dialog.show()
        window.setContentView(riverview)
        val wl = window.attributes

        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        // The fixed 300 dp height is converted to pixels for the current screen by
        // AppUtilKotlin.dip2px.
        wl.height = AppUtilKotlin.dip2px(activity, 300.0f)
        // Assigning flags replaces all the window's existing flags with FLAG_DIM_BEHIND alone.
        // Together with a dimAmount of 0.5, this half-darkens the screen behind the sheet.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        wl.dimAmount = 0.5f
        window.attributes = wl
    }

    /**
     * Has one method per action button of the next-operation sheet, and each is called after the
     * sheet is dismissed.
     */
    interface NextOperation {
        fun edit()
        fun save()
        fun saveAndSubmit()
        fun pass()
        fun refuse()
        fun otherSave()
    }

    /**
     * Shows a bottom sheet of follow-up actions for a record, displaying correctinfo and status.
     * It chooses which buttons to show from status, the BU role string, ifChange and editStatus.
     * Visibility changes only for the status values listed below; for any other status every
     * button keeps the visibility set in the layout. All six buttons get click listeners either
     * way.
     */
    fun showNextOperation(activity: Context, BU: String, ifChange: Boolean, editStatus: String, correctinfo: String, status: String, nextOperation: NextOperation) {
        val next_oper = AlertDialog.Builder(activity,R.style.AppTheme).create()
        //获取Dialog所在的window对象
        val dialogWindow = next_oper.window
        val dialog_view = View.inflate(activity, R.layout.dl_next_operation, null)
        //整改落实信息
        dialog_view.findViewById<TextView>(R.id.tv_dno_correctinfo).text = correctinfo
        //备案状态
        dialog_view.findViewById<TextView>(R.id.tv_dno_statuses).text = status
        // For the two pending-review statuses, pass and refuse appear only when BU contains
        // "WaterBU", and other-save appears for every role. contains() is a substring test, so a
        // BU string naming several roles matches any of them.
        when (status) {
            "基本信息待审核", "整改落实信息待审核" -> {
                if (BU.contains("WaterBU")) {
                    dialog_view.findViewById<Button>(R.id.btn_dno_pass).visibility = View.VISIBLE
                    dialog_view.findViewById<Button>(R.id.btn_dno_refuse).visibility = View.VISIBLE
                }
                dialog_view.findViewById<Button>(R.id.btn_dno_othersave).visibility = View.VISIBLE
            }
            "基本信息录入", "基本信息驳回", "", "整改落实信息录入", "整改落实信息驳回" -> {
                //编辑
                dialog_view.findViewById<Button>(R.id.btn_dno_edit).visibility = View.VISIBLE

                //EpaBU或WaterBU显示提交
                if (BU.contains("EpaBU") || BU.contains("WaterBU")) {
                    dialog_view.findViewById<Button>(R.id.btn_dno_submit).visibility = View.VISIBLE
                }

                // The save button follows ifChange. Example: status "基本信息驳回", BU "EpaBU", ifChange
                // false and editStatus "不可显示编辑" give a visible submit button, a hidden save
                // button, and an edit button that is first shown and then hidden by the check
                // below.
                if (ifChange) {
                    //保存
                    dialog_view.findViewById<Button>(R.id.btn_dno_save).visibility = View.VISIBLE
                } else if (!ifChange) {
                    //保存
                    dialog_view.findViewById<Button>(R.id.btn_dno_save).visibility = View.GONE
                }
                //根据编辑状态控制按钮
                when (editStatus) {
                    "可显示编辑" -> {
                        // This check runs after edit has already been made visible, so "不可显示编辑"
                        // overrides that, and "可显示编辑" also reveals other-save. Any other
                        // editStatus leaves edit visible.
                        dialog_view.findViewById<Button>(R.id.btn_dno_edit).visibility = View.VISIBLE
                        dialog_view.findViewById<Button>(R.id.btn_dno_othersave).visibility = View.VISIBLE
                    }
                    "不可显示编辑" -> {
                        dialog_view.findViewById<Button>(R.id.btn_dno_edit).visibility = View.GONE
                    }
                }
            }
        }
        //编辑
        dialog_view.findViewById<Button>(R.id.btn_dno_edit).setOnClickListener {
            next_oper.dismiss()
            nextOperation.edit()
        }
        //保存
        dialog_view.findViewById<Button>(R.id.btn_dno_save).setOnClickListener {
            next_oper.dismiss()
            nextOperation.save()
        }
        //保存并提交
        dialog_view.findViewById<Button>(R.id.btn_dno_submit).setOnClickListener {
            next_oper.dismiss()
            nextOperation.saveAndSubmit()
        }
        //审核通过
        dialog_view.findViewById<Button>(R.id.btn_dno_pass).setOnClickListener {
            next_oper.dismiss()
            nextOperation.pass()
        }
        //驳回
        dialog_view.findViewById<Button>(R.id.btn_dno_refuse).setOnClickListener {
            next_oper.dismiss()
            nextOperation.refuse()
        }
        //其他暂存
        dialog_view.findViewById<Button>(R.id.btn_dno_othersave).setOnClickListener {
            next_oper.dismiss()
            nextOperation.otherSave()
        }
        // The sheet is shown before its window content is set, for the same reason as in
        // choiceParamDialog. dialogWindow is null-asserted here, after show().
        next_oper.show()
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setContentView(dialog_view)
        val wl = dialogWindow.attributes
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT
        // As in showChoiceStringDialog, assigning flags leaves only FLAG_DIM_BEHIND set on the
        // window.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        wl.dimAmount = 0.5f
        dialogWindow.attributes = wl
    }

    /**
     * multipleChoiceDialog1 calls choiceOutlet for type "排口类型" with the deepest chosen id and
     * label. It calls choiceLocal for type "乡镇2" with all four levels, any of which may be null.
     */
    interface OutletTypeChoice {
        /**
         * 排口类型
         */
        fun choiceOutlet( outletTypeCode: String, outletTypeName: String)

        /**
         * 乡镇
         */
        fun choiceLocal( province: Province?, city: City?, county: County?, street: Street?)

    }

    /**
     * Shows a four-level cascading picker over a tree of MultipleChoiceBean, mapping the levels
     * onto BottomDialog's Province, City, County and Street types. When the first level is
     * requested, the whole tree is flattened into lookup maps keyed by each bean's value, and
     * later level requests only read those maps. The result is routed by type; for any type other
     * than "乡镇2" or "排口类型", the sheet closes and no callback runs.
     */
    fun multipleChoiceDialog1(activity: Context, type: String, dataList: MutableList<MultipleChoiceBean>, outletTypeChoice: DialogUtils.OutletTypeChoice) {
        val dialog = BottomDialog(activity)
        Timber.e("多级列表数据：" + Gson().toJson(dataList))
        Timber.e("多级列表大小：" + dataList.size)
        // Creates one "不限" placeholder per level, used only for type "乡镇2". Their value strings
        // also serve as their map keys.
        val ppb = MultipleChoiceBean()
        ppb.label = "不限"
        ppb.value = "一级"

        val cpb = MultipleChoiceBean()
        cpb.label = "不限"
        cpb.value = "二级"

        val cpp = MultipleChoiceBean()
        cpp.label = "不限"
        cpp.value = "三级"

        val pppc = MultipleChoiceBean()
        pppc.label = "不限"
        pppc.value = "四级"

        // id1 maps each top-level value to its bean. id2, id3 and id4 map a level-one, level-two
        // and level-three value to the list of its children. LinkedHashMap keeps first-insertion
        // order, so first-level rows appear in input order. A repeated value overwrites the
        // earlier entry: two top-level beans with value "A" yield a single first-level row built
        // from the second bean.
        val id1 = LinkedHashMap<String, MultipleChoiceBean>()
        val id2 = LinkedHashMap<String, List<MultipleChoiceBean>>()
        val id3 = LinkedHashMap<String, List<MultipleChoiceBean>>()
        val id4 = LinkedHashMap<String, List<MultipleChoiceBean>>()
        dialog.initDate(object : AddressProvider {
            override fun provideProvinces(addressReceiverProvince: AddressProvider.AddressReceiver<Province>?) {
                when (type) {
                    "乡镇2" -> {
                        // The placeholder is inserted at index 0 of the caller's own dataList, and
                        // the loops below do the same for each children list. The passed tree
                        // itself therefore gains the "不限" entries, and each level's single
                        // placeholder instance is shared by every list at that level.
                        dataList.add(0, ppb)
                    }
                }

                for (l1 in dataList) {
                    // value is null-asserted at every level, so any bean without a value throws
                    // here.
                    id1[l1.value!!] = l1
                    val pp = ArrayList<MultipleChoiceBean>()
                    // A bean with no children still gets an empty list in the next map, so
                    // requests for its children return nothing rather than failing.
                    if (l1.children.size > 0) {
                        when (type) {
                            "乡镇2" -> {
                                l1.children.add(0, cpb)
                            }
                        }
                        for (l2 in l1.children) {
                            pp.add(l2)
                            val ccp = ArrayList<MultipleChoiceBean>()
                            if (l2.children.size > 0) {
                                when (type) {
                                    "乡镇2" -> {
                                        l2.children.add(0, cpp)
                                    }
                                }
                                for (l3 in l2.children) {
                                    ccp.add(l3)
                                    val ppPc = ArrayList<MultipleChoiceBean>()
                                    if (l3.children.size > 0) {
                                        when (type) {
                                            "乡镇2" -> {
                                                l3.children.add(0, pppc)
                                            }
                                        }
                                        for (l4 in l3.children) {
                                            ppPc.add(l4)
                                        }
                                    }
                                    id4[l3.value!!] = ppPc
                                }
                            }
                            id3[l2.value!!] = ccp
                        }
                    }
                    id2[l1.value!!] = pp
                }


                // Only the first level is sent now. Each deeper level is built from the maps when
                // BottomDialog asks for it with the parent's id.
                val provinces = ArrayList<Province>()
                for ((key, value1) in id1) {
                    val province = Province()
                    province.id = value1.value
                    province.name = value1.label
                    province.fullName = value1.label
                    provinces.add(province)
                }
                // The receiver is null-asserted here and in the three level methods below, so
                // BottomDialog must always supply one.
                addressReceiverProvince!!.send(provinces)
            }

            override fun provideCitiesWith(provinceId: String?, addressReceiverCity: AddressProvider.AddressReceiver<City>?) {
                val cp = ArrayList<City>()
                // Looks up the chosen first-level id. An unknown or null id sends an empty list,
                // and counties and streets follow the same pattern with id3 and id4.
                val data1 = id2[provinceId]
                if (data1 != null) {
                    for (c in data1) {
                        val city = City()
                        city.id = c.value
                        city.name = c.label
                        city.fullName = c.label
                        cp.add(city)
                    }
                }

                addressReceiverCity!!.send(cp)
            }

            override fun provideCountiesWith(cityId: String?, addressReceiverCounty: AddressProvider.AddressReceiver<County>?) {
                val c = ArrayList<County>()
                val data1 = id3[cityId]
                if (data1 != null) {
                    for (c3 in data1) {
                        val county = County()
                        county.id = c3.value
                        county.name = c3.label
                        county.fullName = c3.label
                        c.add(county)
                    }
                }

                addressReceiverCounty!!.send(c)
            }

            override fun provideStreetsWith(countyId: String?, addressReceiverStreet: AddressProvider.AddressReceiver<Street>?) {
                val s = ArrayList<Street>()
                // A county id with no entry in id4 likewise sends an empty street list.
                val data1 = id4[countyId]
                if (data1 != null) {
                    for (s4 in data1) {
                        val street = Street()
                        street.id = s4.value
                        street.name = s4.label
                        street.fullName = s4.label
                        s.add(street)
                    }
                }

                addressReceiverStreet!!.send(s)
            }
        }, AppUtilKotlin.dpToPx(activity, 500f))
        dialog.setOnAddressSelectedListener(object : OnAddressSelectedListener {
            override fun onAddressSelected(province: Province?, city: City?, county: County?, street: Street?) {
                // Every selection closes the sheet before the result is routed by type.
                dialog.dismiss()
                when (type) {
                    //乡镇
                    "乡镇2" -> {
                        Timber.e("一级=" + Gson().toJson(province))
                        Timber.e("二级=" + Gson().toJson(city))
                        Timber.e("三级=" + Gson().toJson(county))
                        Timber.e("四级=" + Gson().toJson(street))
                        outletTypeChoice.choiceLocal(province,city,county,street)
                    }
                    //排口类型
                    "排口类型" -> {
                        // The let blocks run in level order and each overwrites the previous one,
                        // so the deepest non-null level wins. For example, province P1 with city
                        // C1 and no county gives ol = C1's id and ov = C1's name. With nothing
                        // selected, both stay empty strings.
                        var ov = ""
                        var ol = ""
                        province?.let {
                            ov = province.name
                            ol = province.id
                        }
                        city?.let {
                            ov = city.name
                            ol = city.id
                        }
                        county?.let {
                            ov = county.name
                            ol = county.id
                        }
                        street?.let {
                            ov = street.name
                            ol = street.id
                        }
                        Timber.e("使用的入河口为=$ov--$ol")
                        // ol, the id, is passed as outletTypeCode, and ov, the name, is passed as
                        // outletTypeName.
                        outletTypeChoice.choiceOutlet(
                                 ol, ov)
                    }
                }
            }

            // Cancelling only closes the sheet, and no OutletTypeChoice method is called.
            override fun onCancel() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Lets the caller supply every level itself. choiceItem1 to choiceItem4 receive the parent id,
     * a fixed grade label and the receiver they must send that level's list to, and choiceItem5
     * receives the final code and name.
     */
    interface IndustriesChoice{
        /**
         * 第一级选择
         */
        fun choiceItem1(grade: String, addressReceiverProvince: AddressProvider.AddressReceiver<Province>?)
        /**
         *第二级
         * @param provinceId
         * @param addressReceiverCity
         */
        fun choiceItem2(provinceId: String?, grade: String, addressReceiverCity: AddressProvider.AddressReceiver<City>?)
        /**
         *第三级
         * @param cityId
         * @param addressReceiverCounty
         */
        fun choiceItem3(cityId: String?, grade: String, addressReceiverCounty: AddressProvider.AddressReceiver<County>?)
        /**
         *第四级
         * @param countyId
         * @param addressReceiverStreet
         */
        fun choiceItem4(countyId: String?, grade: String, addressReceiverStreet: AddressProvider.AddressReceiver<Street>?)

        /**
         * 最后选择的一级
         * @param industriesCode
         * @param industriesName
         */
        fun choiceItem5(industriesCode: String, industriesName: String)
    }
    /**
     * Uses the same cascading sheet as multipleChoiceDialog1 but holds no data of its own. Each
     * level request is forwarded to industriesChoice, which answers through the receiver it is
     * given, possibly later.
     */
    fun multipleChoiceDialog2(activity: Context, industriesChoice: IndustriesChoice) {
        val dialog = BottomDialog(activity)
        dialog.initDate(object : AddressProvider {
            override fun provideProvinces(addressReceiverProvince: AddressProvider.AddressReceiver<Province>?) {
                // The grade labels "一级" to "四级" tell the caller which level is being requested.
                industriesChoice.choiceItem1("一级",addressReceiverProvince)
            }

            override fun provideCitiesWith(provinceId: String?, addressReceiverCity: AddressProvider.AddressReceiver<City>?) {
                industriesChoice.choiceItem2(provinceId,"二级",addressReceiverCity)
            }

            override fun provideCountiesWith(cityId: String?, addressReceiverCounty: AddressProvider.AddressReceiver<County>?) {
                industriesChoice.choiceItem3(cityId,"三级",addressReceiverCounty)
            }

            override fun provideStreetsWith(countyId: String?, addressReceiverStreet: AddressProvider.AddressReceiver<Street>?) {
                industriesChoice.choiceItem4(countyId,"四级",addressReceiverStreet)

            }
        }, AppUtilKotlin.dpToPx(activity, 500f))
        dialog.setOnAddressSelectedListener(object : OnAddressSelectedListener {
            override fun onAddressSelected(province: Province?, city: City?, county: County?, street: Street?) {
                Timber.e("一级=" + Gson().toJson(province))
                Timber.e("二级=" + Gson().toJson(city))
                Timber.e("三级=" + Gson().toJson(county))
                Timber.e("四级=" + Gson().toJson(street))
                // The deepest non-null level wins, exactly as in multipleChoiceDialog1: a province
                // and a city with no county yield the city's id and name. With nothing selected,
                // both values are empty strings.
                var id = ""
                var na = ""
                province?.let {
                    id = province.id
                    na = province.name
                }
                city?.let {
                    id = city.id
                    na = city.name
                }
                county?.let {
                    id = county.id
                    na = county.name
                }
                street?.let {
                    id = street.id
                    na = street.name
                }
                // The sheet closes before choiceItem5 receives the id as industriesCode and the
                // name as industriesName.
                dialog.dismiss()
                industriesChoice.choiceItem5(id,na)
            }
            // Cancelling only closes the sheet; choiceItem5 is not called.
            override fun onCancel() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

}
