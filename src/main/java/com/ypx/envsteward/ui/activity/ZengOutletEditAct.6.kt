package com.ypx.envsteward.ui.activity

import android.view.View
import android.widget.RadioGroup
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC

class ZengOutletEditAct : BaseMvpActivity<ZengOutletEditActC.IPresenter>(), ZengOutletEditActC.IView,
    RadioGroup.OnCheckedChangeListener, LocationSource, AMapLocationListener {

    //region 不可编辑

    /**
     * 4、排查整治信息  部分控件不可编辑
     */
    private fun noCanEdit4() {
        rgbtn_varoez_4_correctionIsNeeded.disableRadioGroup()
        tv_varoez_4_correction_measures.isEnabled = false
        // Both the row layout and its text view are switched so neither one stays enabled alone.
        rl_varoez_4_correction_measures.isEnabled = false
        tv_varoez_4_designed_finish_time.isEnabled = false
        rl_varoez_4_designed_finish_time.isEnabled = false
        // Edit texts are locked by dropping focus instead of isEnabled, so their text keeps its
        // normal look. The touch-mode flag is set too, because touch input only focuses views that
        // are focusable in touch mode.
        edt_varoez_4_reasonForCorrectionNotNeeded.isFocusable = false
        edt_varoez_4_reasonForCorrectionNotNeeded.isFocusableInTouchMode = false
        edt_varoez_4_correction_measures_comment.isFocusable = false
        edt_varoez_4_correction_measures_comment.isFocusableInTouchMode = false
        edt_varoez_4_correction_cost.isFocusable = false
        edt_varoez_4_correction_cost.isFocusableInTouchMode = false
    }

    /**
     * 5、整治实施信息  部分控件不可编辑
     */
    private fun noCanEdit5() {
        // Section 5 uses the "_Correct" picture tags, so the section 1 "close"/"remote" buttons
        // are left as they are.
        presenter.changeAddPicButton("隐藏", null, "close_Correct")
        presenter.changeAddPicButton("隐藏", null, "remote_Correct")
        // The section number is passed as a string and must match this section ("5"); false locks
        // picture deletion.
        presenter.clickPicDelChange("5", false)
        // Hiding the add icon stops new documents from being attached while the section is locked.
        img_varoez5_doc_add.visibility = View.GONE
        tv_varoez_5_correct_info.isEnabled = false
        rl_varoez_5_correct_info.isEnabled = false
        tv_varoez_5_correcting_type.isEnabled = false
        rl_varoez_5_correcting_type.isEnabled = false
        edt_varoez_5_actual_correction_info_comment.isFocusable = false
        edt_varoez_5_actual_correction_info_comment.isFocusableInTouchMode = false
        edt_varoez_5_other_comment.isFocusable = false
        edt_varoez_5_other_comment.isFocusableInTouchMode = false
        edt_varoez_5_provematerialmenu.isFocusable = false
        edt_varoez_5_provematerialmenu.isFocusableInTouchMode = false
    }

    //endregion

    /**
     * 1、日常巡查
     */
    private fun canEdit1() {
        // This shows the same "close"/"remote" picture buttons that section 1 uses, the
        // counterpart of the "隐藏" calls.
        presenter.changeAddPicButton("显示", null, "close")
        presenter.changeAddPicButton("显示", null, "remote")
        presenter.clickPicDelChange("1", true)
        // The map display text is hidden while editing; the location row below is enabled for
        // picking instead.
        tv_aroez1_show_map.visibility = View.GONE
        tv_varoez_1_location.isEnabled = true
        rl_varoez_1_outlet_map_siting.isEnabled = true
        // This sets both focus flags, mirroring the locked state, so the field can take focus and
        // the keyboard on touch again.
        edt_varoez_1_local_detail.isFocusable = true
        edt_varoez_1_local_detail.isFocusableInTouchMode = true
        rgbtn_varoez_1_codeistrue.enableRadioGroup()
        tv_varoez_1_outlet_position.isEnabled = true
        tv_varoez_1_scale.isEnabled = true
        rl_varoez_1_scale.isEnabled = true
        tv_varoez_1_outlettype.isEnabled = true
        rl_varoez_1_outlettype.isEnabled = true
        tv_varoez_1_builddate.isEnabled = true
        rl_varoez_1_builddate.isEnabled = true
        edt_varoez_1_datasource.isFocusable = true
        edt_varoez_1_datasource.isFocusableInTouchMode = true
        edt_varoez_1_outlet_newname.isFocusable = true
        edt_varoez_1_outlet_newname.isFocusableInTouchMode = true
        edt_varoez_1_actualcode.isFocusable = true
        edt_varoez_1_actualcode.isFocusableInTouchMode = true
        edt_varoez_1_unitname.isFocusable = true
        edt_varoez_1_unitname.isFocusableInTouchMode = true
        edt_varoez_1_creditcode.isFocusable = true
        edt_varoez_1_creditcode.isFocusableInTouchMode = true
        edt_varoez_1_industryname.isFocusable = true
        edt_varoez_1_industryname.isFocusableInTouchMode = true
    }

    /**
     *  2、排口信息
     */
    private fun canEdit2() {
        rgbtn_varoez_2_outletShape.enableRadioGroup()
        tv_varoez_2_draintype.isEnabled = true
        rl_varoez_2_draintype.isEnabled = true
        tv_varoez_2_river_discharged_rivername.isEnabled = true
        rl_varoez_2_river_discharged_rivername.isEnabled = true
        tv_varoez_2_into_riverform.isEnabled = true
        rl_varoez_2_into_riverform.isEnabled = true
        tv_varoez_2_surroundings.isEnabled = true
        rl_varoez_2_surroundings.isEnabled = true
        tv_varoez_2_waterqualitytarget.isEnabled = true
        rl_varoez_2_waterqualitytarget.isEnabled = true
        edt_varoez_2_diameter.isFocusable = true
        edt_varoez_2_diameter.isFocusableInTouchMode = true
        edt_varoez_2_length.isFocusable = true
        edt_varoez_2_length.isFocusableInTouchMode = true
        edt_varoez_2_width.isFocusable = true
        edt_varoez_2_width.isFocusableInTouchMode = true
        edt_varoez_2_other_riverform.isFocusable = true
        edt_varoez_2_other_riverform.isFocusableInTouchMode = true
        edt_varoez_2_distance2closestdownstreamintake.isFocusable = true
        edt_varoez_2_distance2closestdownstreamintake.isFocusableInTouchMode = true
        edt_varoez_2_protected_area.isFocusable = true
        edt_varoez_2_protected_area.isFocusableInTouchMode = true
        edt_varoez_2_firstWaterFunctionalAreaName.isFocusable = true
        edt_varoez_2_firstWaterFunctionalAreaName.isFocusableInTouchMode = true
        edt_varoez_2_secondWaterFunctionalAreaName.isFocusable = true
        edt_varoez_2_secondWaterFunctionalAreaName.isFocusableInTouchMode = true
    }

}
