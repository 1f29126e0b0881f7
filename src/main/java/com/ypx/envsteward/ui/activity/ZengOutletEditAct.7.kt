package com.ypx.envsteward.ui.activity

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC
import com.ypx.envsteward.util.app.StringUtils
import timber.log.Timber

/**
 * Screen for editing an outlet record. It also acts as the map location source and listener, and
 * handles radio group changes itself.
 */
class ZengOutletEditAct : BaseMvpActivity<ZengOutletEditActC.IPresenter>(),
    ZengOutletEditActC.IView, RadioGroup.OnCheckedChangeListener, LocationSource, AMapLocationListener {

    /**
     * The four region fields start empty. checkNecessaryData rejects the record until each one
     * holds a value.
     */
    private var inputProvince = "" //原始省
    private var inputCity = "" //原始市
    private var inputDistrict = "" //原始区县
    private var inputStreet = "" //原始乡镇
    private var inputStreetNum = ""// 1-地址详述 获取当前文本框中内容


    /**
     * 是否允许编辑 3. 安装与运行情况.
     */
    private fun canEdit3() {
        // Text fields are unlocked by making them focusable. isFocusableInTouchMode is what lets a
        // tap place the cursor.
        enableRadioGroup(findViewById<RadioGroup>(R.id_2.rgbtn_varoez_3_ismonitored))

        findViewById<EditText>(R.id_2.edt_varoez_3_register_info).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_3_register_info).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_3_designed_discharge).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_3_designed_discharge).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_3_actual_discharge).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_3_actual_discharge).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_3_do_value).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_3_do_value).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_3_cod_value).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_3_cod_value).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_3_bod_value).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_3_bod_value).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_3_nh3n_value).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_3_nh3n_value).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_3_tp_value).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_3_tp_value).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_3_other_value).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_3_other_value).isFocusableInTouchMode = true
    }

    /**
     * 是否允许编辑 4.
     */
    private fun canEdit4() {
        enableRadioGroup(findViewById<RadioGroup>(R.id_2.rgbtn_varoez_4_correctionIsNeeded))
        // Pick-type fields are enabled on both the text and its enclosing row.
        findViewById<TextView>(R.id_2.tv_varoez_4_correction_measures).isEnabled = true
        findViewById<RelativeLayout>(R.id_2.rl_varoez_4_correction_measures).isEnabled = true

        findViewById<TextView>(R.id_2.tv_varoez_4_designed_finish_time).isEnabled = true
        findViewById<RelativeLayout>(R.id_2.rl_varoez_4_designed_finish_time).isEnabled = true

        findViewById<EditText>(R.id_2.edt_varoez_4_reasonForCorrectionNotNeeded).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_4_reasonForCorrectionNotNeeded).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_4_correction_measures_comment).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_4_correction_measures_comment).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_4_correction_cost).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_4_correction_cost).isFocusableInTouchMode = true
    }

    /**
     * 是否允许编辑 是否编辑5. 规范整改过程.
     */
    private fun canEdit5() {
        // Section 5 also holds pictures and a document list, so their add and delete controls are
        // switched on through the presenter along with the fields.
        presenter.changeAddPicButton("显示", null, "close_Correct")
        presenter.changeAddPicButton("显示", null, "remote_Correct")
        presenter.clickPicDelChange("5", true)
        findViewById<ImageView>(R.id_2.img_varoez5_doc_add).visibility = View.VISIBLE
        findViewById<TextView>(R.id_2.tv_varoez_5_correct_info).isEnabled = true
        findViewById<RelativeLayout>(R.id_2.rl_varoez_5_correct_info).isEnabled = true

        findViewById<TextView>(R.id_2.tv_varoez_5_correcting_type).isEnabled = true
        findViewById<RelativeLayout>(R.id_2.rl_varoez_5_correcting_type).isEnabled = true

        findViewById<EditText>(R.id_2.edt_varoez_5_actual_correction_info_comment).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_5_actual_correction_info_comment).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_5_other_comment).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_5_other_comment).isFocusableInTouchMode = true

        findViewById<EditText>(R.id_2.edt_varoez_5_provematerialmenu).isFocusable = true
        findViewById<EditText>(R.id_2.edt_varoez_5_provematerialmenu).isFocusableInTouchMode = true
    }


    /**
     * 检查必填数据.
     */
    private fun checkNecessaryData(): Boolean { // 1-地址详述
        // Only the detailed address is refreshed from its text box on each check. It is stored for
        // later use but is not one of the required fields.
        inputStreetNum = findViewById<AutoCompleteTextView>(R.id_2.edt_varoez_1_local_detail).text.toString().trim()
        // Logs the values being validated before any check runs.
        Timber.e("必填数据--地址--经度=${findViewById<TextView>(R.id_2.tv_aroez_longitude).text.toString().trim()} --纬度=${findViewById<TextView>(R.id_2.tv_aroez_latitude).text.toString().trim()}--省=${inputProvince}--市=${inputCity}--区县=${inputDistrict}--乡镇=${inputStreet}")
// 1-排口类型
        Timber.e("必填数据--1--排口类型=${findViewById<TextView>(R.id_2.tv_varoez_1_outlettype).text.toString().trim()}")
// 2-河流名称
        Timber.e("必填数据--2--河流名称=${findViewById<TextView>(R.id_2.tv_varoez_2_river_discharged_rivername).text.toString().trim()}")
        // Checks run in form order and stop at the first failure: one message is shown, the tab
        // holding that field is selected, and false is returned.
        if (findViewById<TextView>(R.id_2.tv_varoez_1_outlettype).text.toString().trim() == "") {
            StringUtils.show("请选择排口类型")
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag1).isChecked = true
            return false
        } else if (findViewById<TextView>(R.id_2.tv_aroez_longitude).text.toString().trim() == "" || findViewById<TextView>(R.id_2.tv_aroez_latitude).text.toString()
                .trim() == "" || inputProvince == "" || inputCity == "" || inputDistrict == "" || inputStreet == "") {
            StringUtils.show("请输入所在区域")
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag1).isChecked = true
            return false
        } else if (findViewById<TextView>(R.id_2.tv_varoez_2_river_discharged_rivername).text.toString().trim() == "") {
            StringUtils.show("请选择排入河流名称")
            findViewById<RadioButton>(R.id_2.tv_varoezbc_tag2).isChecked = true
            return false
        } else {
            return true
        }
    }

}
