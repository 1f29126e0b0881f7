package com.ypx.envsteward.ui.activity

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC

/**
 * Besides the view contract, this activity serves as radio-group listener and as AMap location
 * source and listener. Each noCanEdit method locks one form section, chosen by the "_1", "_2" or
 * "_3" id infix, and none of them unlocks anything.
 */
class ZengOutletEditAct : BaseMvpActivity<ZengOutletEditActC.IPresenter>(), ZengOutletEditActC.IView,RadioGroup.OnCheckedChangeListener, LocationSource,
    AMapLocationListener {

    /*状态、不可填写*/
    private fun noCanEdit1() {
        // Picture controls are locked along with the fields. The same hide request goes to both
        // the "close" and "remote" picture groups, and group "1" gets false from
        // clickPicDelChange.
        presenter.changeAddPicButton("隐藏",null,"close")
        presenter.changeAddPicButton("隐藏",null,"remote")
        presenter.clickPicDelChange("1",false)
        // The map button is shown rather than hidden, so a locked record's location can still be
        // viewed.
        findViewById<Button>(R.id.tv_aroez1_show_map).visibility = View.VISIBLE
        // Both the text and its row are disabled because a disabled View fires no click listener,
        // and either one may carry it.
        findViewById<TextView>(R.id.tv_varoez_1_location).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_1_outlet_map_siting).isEnabled = false
        // Edit fields are locked through focus instead of isEnabled. They keep their normal look
        // but cannot take the keyboard.
        findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).isFocusable = false
        findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).isFocusableInTouchMode = false
        // Disabling a RadioGroup does not reach its child buttons, so the group goes through
        // disableRadioGroup.
        disableRadioGroup(findViewById<RadioGroup>(R.id.rgbtn_varoez_1_codeistrue))
        findViewById<TextView>(R.id.tv_varoez_1_outlet_position).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_1_scale).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_1_scale).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_1_outlettype).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_1_outlettype).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_1_builddate).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_1_builddate).isEnabled = false
        findViewById<EditText>(R.id.edt_varoez_1_datasource).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_datasource).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_1_actualcode).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_actualcode).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_1_unitname).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_unitname).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_1_creditcode).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_creditcode).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_1_industryname).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_1_industryname).isFocusableInTouchMode = false
    }
    /**
     * Views are looked up on every call, here and in the other two methods, so the layout must
     * already be set. An id missing from it yields null and the call throws.
     */
    private fun noCanEdit2() {
        disableRadioGroup(findViewById<RadioGroup>(R.id.rgbtn_varoez_2_outletShape))
        findViewById<TextView>(R.id.tv_varoez_2_draintype).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_2_draintype).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_2_river_discharged_rivername).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_2_river_discharged_rivername).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_2_into_riverform).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_2_into_riverform).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_2_surroundings).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_2_surroundings).isEnabled = false
        findViewById<TextView>(R.id.tv_varoez_2_waterqualitytarget).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_varoez_2_waterqualitytarget).isEnabled = false
        findViewById<EditText>(R.id.edt_varoez_2_diameter).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_diameter).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_length).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_length).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_width).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_width).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_other_riverform).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_other_riverform).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_distance2closestdownstreamintake).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_distance2closestdownstreamintake).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_protected_area).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_protected_area).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_firstWaterFunctionalAreaName).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_firstWaterFunctionalAreaName).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_2_secondWaterFunctionalAreaName).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_2_secondWaterFunctionalAreaName).isFocusableInTouchMode = false
    }
    /**
     * Section 3 has only edit fields and one radio group, so no row layouts need disabling here.
     */
    private fun noCanEdit3() {
        disableRadioGroup(findViewById<RadioGroup>(R.id.rgbtn_varoez_3_ismonitored))
        findViewById<EditText>(R.id.edt_varoez_3_register_info).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_register_info).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_designed_discharge).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_designed_discharge).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_actual_discharge).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_actual_discharge).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_do_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_do_value).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_cod_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_cod_value).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_bod_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_bod_value).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_nh3n_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_nh3n_value).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_tp_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_tp_value).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_varoez_3_other_value).isFocusable = false
        findViewById<EditText>(R.id.edt_varoez_3_other_value).isFocusableInTouchMode = false
    }
}
