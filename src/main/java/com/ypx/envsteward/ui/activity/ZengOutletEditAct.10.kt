package com.ypx.envsteward.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC
import com.ypx.envsteward.util.app.AppUtilKotlin
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class ZengOutletEditAct : BaseMvpActivity<ZengOutletEditActC.IPresenter>()
    , ZengOutletEditActC.IView
    , RadioGroup.OnCheckedChangeListener
    , LocationSource, AMapLocationListener {

    // Enabling the group itself does not reach its buttons, so each child is switched one by one;
    // the checked state is left as it is.
    private fun enableRadioGroup(radioGroup: RadioGroup) {
        val childCount = radioGroup.childCount
        for (i in 0 until childCount) {
            val childAt = radioGroup.getChildAt(i)
            childAt.isEnabled = true
        }
    }

    // Disables each button so the choice cannot change; the current checked button still reads
    // through getRgbtnResult.
    private fun disableRadioGroup(radioGroup: RadioGroup) {
        val childCount = radioGroup.childCount
        for (i in 0 until childCount) {
            val childAt = radioGroup.getChildAt(i)
            childAt.isEnabled = false
        }
    }

    // Returns the label of the first checked button, or "" when none is checked. Every child must
    // be a RadioButton, or the cast throws.
    fun getRgbtnResult(radioGroup: RadioGroup): String {
        var result: String = ""
        val childCount = radioGroup.childCount
        for (i in 0 until childCount) {
            val childAt = radioGroup.getChildAt(i) as RadioButton
            if (childAt.isChecked) {
                result = childAt.text.toString()
                return result
            }
        }
        return result
    }

    private var pvTime: TimePickerView? = null

    // Builds a new picker on each call and shows it at once. Only "finishTime" and "buildTime"
    // write the picked date to a field; any other type only logs it.
    private fun initTimePicker(timeType: String) {
        pvTime = TimePickerBuilder(this) { date, v ->
            val time = AppUtilKotlin.getTime(date) //这里pvTime是直接返回的Date,所以需要自己格式化日期
            // Keeps only the first ten characters of the formatted time, so getTime must return at
            // least ten or substring throws.
            Timber.e("选中日期=" + time.substring(0, 10))
            when (timeType) {
                "finishTime" -> {
                    findViewById<TextView>(R.id.tv_varoez_4_designed_finish_time).text =
                        time.substring(0, 10)
                }
                "buildTime" -> {
                    findViewById<TextView>(R.id.tv_varoez_1_builddate).text =
                        time.substring(0, 10)

                }
            }
        }
            .setType(booleanArrayOf(true, true, true, false, false, false)) //年月日时分秒 的显示与否，不设置则默认全部显示
            .isDialog(true) //默认设置false ，内部实现将DecorView 作为它的父控件。
            .setLineSpacingMultiplier(2.4f)
            .setTitleText("创建时间")
            .build()
        // The dialog is only expected because isDialog(true) was set; without it the picker
        // attaches to the DecorView and this block is skipped.
        val mDialog: Dialog? = pvTime!!.dialog
        if (mDialog != null) {
            // Full width with no side margins, anchored to the bottom, so the picker sits like a
            // bottom sheet.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime!!.dialogContainerLayout.layoutParams = params
            val dialogWindow: Window? = mDialog.window
            dialogWindow?.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
            dialogWindow?.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            dialogWindow?.setDimAmount(0.3f)
            mDialog.show()
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Throws if called with a null group. Each branch sets both the shown and hidden sections,
        // so the form is right whichever order the choices are made in.
        when (group!!.id) {
            R.id.rg_varoez_1_linyudibie -> when (checkedId) {
                R.id.rb_varoez_1_linyudibie_lingji -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_1_actualcode).visibility =
                        View.VISIBLE
                    findViewById<EditText>(R.id.edt_varoez_1_actualcode).isEnabled = true
                }
                // Besides hiding it, the actual code field is disabled and emptied, so no value
                // stays in the hidden field.
                R.id.rb_varoez_1_linyudibie_fei -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_1_actualcode).visibility = View.GONE
                    findViewById<EditText>(R.id.edt_varoez_1_actualcode).isEnabled = false
                    findViewById<EditText>(R.id.edt_varoez_1_actualcode).setText("")
                }
            }
            // A round outlet needs only a diameter; a square one needs length and width instead.
            R.id.rg_varoez_2 -> when (checkedId) {
                R.id.rb_varoez_2_yuan -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_2_diameter).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_2_length).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_2_width).visibility = View.GONE
                }
                R.id.rb_varoez_2_fangzhuang -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_2_diameter).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_2_length).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_2_width).visibility = View.VISIBLE
                }
            }
            // "Yes" shows the correction details and hides the reason field; "no" does the
            // opposite.
            R.id.rg_varoez_4 -> when (checkedId) {
                R.id.rb_varoez_4_yes -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_4_reasonForCorrectionNotNeeded).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_diameter).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_cost).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_designed_finish_time).visibility =
                        View.VISIBLE
                }
                R.id.rb_varoez_4_no -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_4_reasonForCorrectionNotNeeded).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_diameter).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_cost).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_varoez_4_designed_finish_time).visibility =
                        View.GONE
                }
            }
            // Exactly one of the five detail layouts is visible for the checked type.
            R.id.rg_aroez_1 -> when (checkedId) {
                R.id.rb_aroez_1_amh -> {
                    findViewById<RelativeLayout>(R.id.rl_aroez_1).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_aroez_2).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_3).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_4).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_5).visibility = View.GONE
                }
                R.id.rb_aroez_2_swlb -> {
                    findViewById<RelativeLayout>(R.id.rl_aroez_1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_2).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_aroez_3).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_4).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_5).visibility = View.GONE
                }
                R.id.rb_aroez_3_gd -> {
                    findViewById<RelativeLayout>(R.id.rl_aroez_1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_2).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_3).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_aroez_4).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_5).visibility = View.GONE
                }
                R.id.rb_aroez_4_jgst -> {
                    findViewById<RelativeLayout>(R.id.rl_aroez_1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_2).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_3).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_4).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_aroez_5).visibility = View.GONE
                }
                R.id.rb_aroez_5_other -> {
                    findViewById<RelativeLayout>(R.id.rl_aroez_1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_2).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_3).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_4).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_aroez_5).visibility = View.VISIBLE
                }
            }
        }
    }

    // Runs for every key press, not only Back, and each time stores the presenter's flag under
    // "ADD_OUTLET_OF_RIVER_REFRESH_FLAG_ZENG" with RESULT_OK. The result must be set before
    // super.onKeyDown, which may finish the activity on Back; the caller then receives the flag.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        intent.putExtra("ADD_OUTLET_OF_RIVER_REFRESH_FLAG_ZENG", presenter.getFlag())
        setResult(RESULT_OK, intent)
        Timber.e("点击了系统返回")
        return super.onKeyDown(keyCode, event)
    }
    override fun loadingDialog(isShowLoading: Boolean) {
        if (isShowLoading) {
            showLoad()
        } else {
            cancelLoad()
        }
    }

    // Unregistration comes after super.onDestroy; this activity must have registered with EventBus
    // before this runs.
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int = R.layout.act_river_outlet_edit_zeng

    companion object {
        /**
         * 此界面是添加污水入河排口补测界面
         */
        fun startActivity(
            fragment: Fragment,
            outletId: String, //污水入河排口ID
            intentType: String, // 调到该活动界面的类型
            status: String, // 排查状态
            title_name :String // 标题名称
            ) {

            // Request code 10 is what the calling fragment's onActivityResult must match to read
            // the refresh flag.
            fragment.startActivityForResult(
                Intent(fragment.activity, ZengOutletEditAct::class.java)
                    .putExtra("OUTLET_ID", outletId)
                    .putExtra("INTENT_TYPE", intentType)
                    .putExtra("STATUS", status)
                    .putExtra("TITLE",title_name), 10)
        }
    }
}
