/*
 * Collects the outlet edit form when its save control is clicked, stores the values through the
 * activity's presenter, and then opens a next-step dialog. The single listener reads views and
 * properties of the owning activity in form-section order and passes them positionally to
 * setNewEditData. It then forwards that call's result, the user's department and three presenter
 * status values to DialogUtils.showNextOperation. The activity must already have inflated its
 * layout and set up its presenter, since every read happens at click time. No state is kept
 * between clicks.
 */
package com.ypx.envsteward.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ypx.envsteward.R
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.manager.SessionManager
import timber.log.Timber

/**
 * Holds only the owning activity; each click rereads the whole form, so nothing is cached and
 * edits made since the last click are picked up.
 */
class ZengOutletEditActSaveListener(val activity: ZengOutletEditAct) : View.OnClickListener {

    override fun onClick(v: View) {
        // Used only for the setNewEditData call; the status reads further down go through
        // activity.presenter directly.
        val p = activity.presenter
        //经纬度
        val longitude = activity.findViewById<TextView>(R.id.tv_aroez_longitude).text.toString().trim()
        val latitude = activity.findViewById<TextView>(R.id.tv_aroez_latitude).text.toString().trim()
        // The five address parts come from activity properties rather than views, so they hold
        // whatever the activity last assigned to them.
        val province = activity.inputProvince
        val city = activity.inputCity
        val district = activity.inputDistrict
        val street = activity.inputStreet
        val streetNum = activity.inputStreetNum
        //基本信息
        val datasource = activity.findViewById<EditText>(R.id.edt_varoez_1_datasource).text.toString().trim()
        val outletname = activity.findViewById<TextView>(R.id.tv_varoez_1_outlet_name).text.toString().trim()
        val outletcode = activity.findViewById<TextView>(R.id.tv_varoez_1_outlet_code).text.toString().trim()
        val newname = activity.findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).text.toString().trim()
        val actualcode = activity.findViewById<EditText>(R.id.edt_varoez_1_actualcode).text.toString().trim()
        // Radio-group answers go through the activity's getRgbtnResult instead of being read as
        // text; outletShape, ismonitored and correctionisneeded are read the same way.
        val codeistrue = activity.getRgbtnResult(activity.findViewById(R.id.rgbtn_varoez_1_codeistrue))
        val unitname = activity.findViewById<EditText>(R.id.edt_varoez_1_unitname).text.toString().trim()
        val creditcode = activity.findViewById<EditText>(R.id.edt_varoez_1_creditcode).text.toString().trim()
        val industryname = activity.findViewById<EditText>(R.id.edt_varoez_1_industryname).text.toString().trim()
        val builddate = activity.findViewById<TextView>(R.id.tv_varoez_1_builddate).text.toString().trim()
        val scale = activity.findViewById<TextView>(R.id.tv_varoez_1_scale).text.toString().trim()
        val outletPosition = activity.findViewById<TextView>(R.id.tv_varoez_1_outlet_position).text.toString().trim()
        //排水相关信息
        val riverDischargedRivername = activity.findViewById<TextView>(R.id.tv_varoez_2_river_discharged_rivername).text.toString().trim()
        val outletShape = activity.getRgbtnResult(activity.findViewById(R.id.rgbtn_varoez_2_outletShape))
        val diameter = activity.findViewById<EditText>(R.id.edt_varoez_2_diameter).text.toString().trim()
        val length = activity.findViewById<EditText>(R.id.edt_varoez_2_length).text.toString().trim()
        val width = activity.findViewById<EditText>(R.id.edt_varoez_2_width).text.toString().trim()
        val drainType = activity.findViewById<TextView>(R.id.tv_varoez_2_draintype).text.toString().trim()
        val intoRiverForm = activity.findViewById<TextView>(R.id.tv_varoez_2_into_riverform).text.toString().trim()
        val otherRiverForm = activity.findViewById<EditText>(R.id.edt_varoez_2_other_riverform).text.toString().trim()
        val surroundings = activity.findViewById<TextView>(R.id.tv_varoez_2_surroundings).text.toString().trim()
        val waterQualityTarget = activity.findViewById<TextView>(R.id.tv_varoez_2_waterqualitytarget).text.toString().trim()
        val distance2ClosestDownstreamIntake = activity.findViewById<EditText>(R.id.edt_varoez_2_distance2closestdownstreamintake).text.toString().trim()
        val protectedArea = activity.findViewById<EditText>(R.id.edt_varoez_2_protected_area).text.toString().trim()
        val firstWaterFunctionalAreaName = activity.findViewById<EditText>(R.id.edt_varoez_2_firstWaterFunctionalAreaName).text.toString().trim()
        val secondWaterFunctionalAreaName = activity.findViewById<EditText>(R.id.edt_varoez_2_secondWaterFunctionalAreaName).text.toString().trim()
        //排放监测信息
        val registerinfo = activity.findViewById<EditText>(R.id.edt_varoez_3_register_info).text.toString().trim()
        val ismonitored = activity.getRgbtnResult(activity.findViewById(R.id.rgbtn_varoez_3_ismonitored))
        val designeddischarge = activity.findViewById<EditText>(R.id.edt_varoez_3_designed_discharge).text.toString().trim()
        val actualdischarge = activity.findViewById<EditText>(R.id.edt_varoez_3_actual_discharge).text.toString().trim()
        val doValue = activity.findViewById<EditText>(R.id.edt_varoez_3_do_value).text.toString().trim()
        val codValue = activity.findViewById<EditText>(R.id.edt_varoez_3_cod_value).text.toString().trim()
        val bodValue = activity.findViewById<EditText>(R.id.edt_varoez_3_bod_value).text.toString().trim()
        val nh3nValue = activity.findViewById<EditText>(R.id.edt_varoez_3_nh3n_value).text.toString().trim()
        val tpValue = activity.findViewById<EditText>(R.id.edt_varoez_3_tp_value).text.toString().trim()
        val otherValue = activity.findViewById<EditText>(R.id.edt_varoez_3_other_value).text.toString().trim()
        //整改
        val correctionisneeded = activity.getRgbtnResult(activity.findViewById(R.id.rgbtn_varoez_4_correctionIsNeeded))
        val reasonforcorrectionnotneeded = activity.findViewById<EditText>(R.id.edt_varoez_4_reasonForCorrectionNotNeeded).text.toString().trim()
        val correctionMeasures = activity.findViewById<TextView>(R.id.tv_varoez_4_correction_measures).text.toString().trim()
        val correctionMeasuresComment = activity.findViewById<EditText>(R.id.edt_varoez_4_correction_measures_comment).text.toString().trim()
        val designedfinishtime = activity.findViewById<TextView>(R.id.tv_varoez_4_designed_finish_time).text.toString().trim()
        val correctionCost = activity.findViewById<EditText>(R.id.edt_varoez_4_correction_cost).text.toString().trim()
        //整改情况
        val correctInfo = activity.findViewById<TextView>(R.id.tv_varoez_5_correct_info).text.toString().trim()
        val correctingType = activity.findViewById<TextView>(R.id.tv_varoez_5_correcting_type).text.toString().trim()
        val actualCorrectionInfoComment = activity.findViewById<EditText>(R.id.edt_varoez_5_actual_correction_info_comment).text.toString().trim()
        val otherComment = activity.findViewById<EditText>(R.id.edt_varoez_5_other_comment).text.toString().trim()
        //拟提供清单
        val provideMaterialMenu = activity.findViewById<EditText>(R.id.edt_varoez_5_provematerialmenu).text.toString()
        // Arguments are positional and mostly strings, so their order must match setNewEditData's
        // parameter order exactly; swapping two neighbours still compiles but stores values in the
        // wrong fields. The result is passed on to the dialog as its second argument.
        val subTaskDov = p.setNewEditData(
                longitude, latitude,
                province, city, district, street, streetNum,
                datasource, outletname, outletcode,newname, actualcode, codeistrue, unitname, creditcode, industryname, builddate, scale, outletPosition,
                riverDischargedRivername, outletShape, diameter, length, width, drainType, intoRiverForm, otherRiverForm,
                surroundings, waterQualityTarget, distance2ClosestDownstreamIntake, protectedArea, firstWaterFunctionalAreaName, secondWaterFunctionalAreaName,
                registerinfo, ismonitored, designeddischarge, actualdischarge, doValue, codValue, bodValue, nh3nValue, tpValue,
                otherValue,
                correctionisneeded,
                reasonforcorrectionnotneeded, correctionMeasures, correctionMeasuresComment,
                designedfinishtime, correctionCost, correctInfo, correctingType, actualCorrectionInfoComment, otherComment, provideMaterialMenu.trim()
        )
        //所有权部门
        val dov = SessionManager.getDefault()!!.user!!.department
        Timber.e("下一步----所有权部门----$dov")
        Timber.e("下一步----是否改变值----$subTaskDov")
        // The three presenter getters are called here for logging and again in the dialog call, so
        // each runs twice per click.
        Timber.e("下一步----当前编辑状态----${activity.presenter.getEditStatus()}")
        Timber.e("下一步----当前治理阶段----${activity.presenter.getOutletCorrectInfo()}")
        Timber.e("下一步----当前数据阶段----${activity.presenter.getOutletStatus()}")
        // The dialog receives a new EditOptionsListener wrapping this listener instance; a fresh
        // one is created on each click.
        DialogUtils.showNextOperation(activity,
                dov  ?: "",
                subTaskDov,
                activity.presenter.getEditStatus(),
                activity.presenter.getOutletCorrectInfo(),
                activity.presenter.getOutletStatus(),
                EditOptionsListener(this))
    }

}
