package com.ypx.envsteward.ui.activity

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.EditDocAdapter
import com.ypx.envsteward.adapter.EditPicAdapter
import com.ypx.envsteward.adapter.EditPicAdapter1
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.OutletDetailBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC

/**
 * Screen that shows one outlet record across five sections. Through the location interfaces it
 * also acts as a map location source and receives location results.
 */
class ZengOutletEditAct : BaseMvpActivity<ZengOutletEditActC.IPresenter>(), ZengOutletEditActC.IView,
    RadioGroup.OnCheckedChangeListener, LocationSource, AMapLocationListener {
    /**
     * Nullable until assigned; showData dereferences this and the four photo adapters below with
     * !!.
     */
    private var editDocAdapter: EditDocAdapter? = null
    var editClosePicAdapter: EditPicAdapter? = null//现场
    var editRemotePicAdapter: EditPicAdapter1? = null//遥感
    var correctEditClosePicAdapter: EditPicAdapter? = null//现场
    var correctEditRemotePicAdapter: EditPicAdapter1? = null//遥感

    //初始省市区街道、详细地址
    var inputProvince: String = ""
    var inputCity: String = ""
    var inputDistrict: String = ""
    var inputStreet: String = ""
    var inputStreetNum: String = ""
    /**
     * Fills all five sections of the form from one record and binds the five file lists. All five
     * adapters must be assigned before this runs, since each one is dereferenced with !! and an
     * unset adapter throws.
     */
    override fun showData(
        outletDetailBean: OutletDetailBean,
        closePicList: MutableList<PicFilesBean>,
        remotePicList: MutableList<PicFilesBean>,
        closePicCorrectList: MutableList<PicFilesBean>,
        remotePicCorrectList: MutableList<PicFilesBean>,
        docFilesList: MutableList<DocFilesBean>
    ) {
        findViewById<TextView>(R.id.tv_aroez_longitude).text = outletDetailBean.longitudeGao
        findViewById<TextView>(R.id.tv_aroez_latitude).text = outletDetailBean.latitudeGao
        // These non-null assertions make showData throw a NullPointerException if province, city,
        // county, town or street is null. At that point only the two coordinate fields have been
        // filled. Passing them also means the joined region text below never contains the word
        // null.
        inputProvince = outletDetailBean.province!!
        inputCity = outletDetailBean.city!!
        inputDistrict = outletDetailBean.county!!
        inputStreet = outletDetailBean.town!!
        inputStreetNum = outletDetailBean.street!!

        //aroez_1-----------------------------------------------------
        findViewById<TextView>(R.id.tv_varoez_1_location).text =
            outletDetailBean.province + outletDetailBean.city + outletDetailBean.county + outletDetailBean.town
        findViewById<AutoCompleteTextView>(R.id.edt_varoez_1_local_detail).setText(
            outletDetailBean.street
        )
        findViewById<EditText>(R.id.edt_varoez_1_datasource).setText(outletDetailBean.dataSource)
        findViewById<TextView>(R.id.tv_varoez_1_outlet_name).text = outletDetailBean.name
        findViewById<TextView>(R.id.tv_varoez_1_outlet_code).text = outletDetailBean.code
        findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).setText(outletDetailBean.newName)
        findViewById<TextView>(R.id.tv_varoez_1_outlet_newcode).text = outletDetailBean.newCode
        findViewById<EditText>(R.id.edt_varoez_1_actualcode).setText(outletDetailBean.actualCode)
        when (outletDetailBean.codeIsTrue) {
            true -> {
                findViewById<RadioButton>(R.id.rb_varoez_1_codeistrue_true).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_1_actualcode).visibility = View.GONE
            }
            false -> {
                findViewById<RadioButton>(R.id.rb_varoez_1_codeistrue_false).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_1_actualcode).visibility =
                    View.VISIBLE
            }
            else -> {//空值
                // A null codeIsTrue clears both radio buttons but leaves the actual-code row's
                // visibility as it was.
                findViewById<RadioButton>(R.id.rb_varoez_1_codeistrue_true).isChecked = false
                findViewById<RadioButton>(R.id.rb_varoez_1_codeistrue_false).isChecked = false
            }
        }
        findViewById<EditText>(R.id.edt_varoez_1_unitname).setText(outletDetailBean.unitName)
        findViewById<EditText>(R.id.edt_varoez_1_creditcode).setText(outletDetailBean.creditCode)
        findViewById<EditText>(R.id.edt_varoez_1_industryname).setText(outletDetailBean.industryName)
        findViewById<TextView>(R.id.tv_varoez_1_builddate).text = outletDetailBean.buildDate
        findViewById<TextView>(R.id.tv_varoez_1_outlettype).text = outletDetailBean.outletType
        findViewById<TextView>(R.id.tv_varoez_1_scale).text = outletDetailBean.scale
        findViewById<TextView>(R.id.tv_varoez_1_outlet_position).text =
            outletDetailBean.outletPosition

        //图片
        editClosePicAdapter!!.setNewInstance(closePicList)//设置数据
        editRemotePicAdapter!!.setNewInstance(remotePicList)//设置数据
        //aroez_2-----------------------------------------------------
        findViewById<TextView>(R.id.tv_varoez_2_river_discharged_rivername).text =
            outletDetailBean.dischargedRiverName
        // The shape is matched by exact text. Only "圆形" shows the diameter row, and only "方形"
        // shows the length and width rows. Null or any other text checks neither button and hides
        // all three rows.
        when (outletDetailBean.outletShape) {
            "圆形" -> {//圆形
                findViewById<RadioButton>(R.id.rb_varoez_2_outletShape_circle).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_2_diameter).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_varoez_2_length).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_2_width).visibility = View.GONE
            }
            "方形" -> {//矩形
                findViewById<RadioButton>(R.id.rb_varoez_2_outletShape_squary).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_2_diameter).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_2_length).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_varoez_2_width).visibility = View.VISIBLE
            }
            else -> {//空值
                findViewById<RadioButton>(R.id.rb_varoez_2_outletShape_circle).isChecked = false
                findViewById<RadioButton>(R.id.rb_varoez_2_outletShape_squary).isChecked = false
                findViewById<LinearLayout>(R.id.ll_varoez_2_diameter).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_2_length).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_2_width).visibility = View.GONE
            }
        }
        // The size values are written whatever the shape, so a hidden row still holds its stored
        // text.
        findViewById<EditText>(R.id.edt_varoez_2_diameter).setText(outletDetailBean.diameter)
        findViewById<EditText>(R.id.edt_varoez_2_length).setText(outletDetailBean.length)
        findViewById<EditText>(R.id.edt_varoez_2_width).setText(outletDetailBean.width)
        findViewById<TextView>(R.id.tv_varoez_2_draintype).text = outletDetailBean.drainType
        findViewById<TextView>(R.id.tv_varoez_2_into_riverform).text =
            outletDetailBean.intoRiverForm
        // A null or empty form and any value other than "其他" are handled the same way: the
        // other-form row is hidden and its text is blanked, so no earlier entry stays in the
        // hidden field.
        if (!outletDetailBean.intoRiverForm.isNullOrEmpty()) {
            when (outletDetailBean.intoRiverForm) {
                "其他" -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_2_other_riverform).visibility =
                        View.VISIBLE
                    findViewById<EditText>(R.id.edt_varoez_2_other_riverform).setText(
                        outletDetailBean.otherIntoRiverForm
                    )
                }
                else -> {
                    findViewById<LinearLayout>(R.id.ll_varoez_2_other_riverform).visibility =
                        View.GONE
                    findViewById<EditText>(R.id.edt_varoez_2_other_riverform).setText("")
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_varoez_2_other_riverform).visibility = View.GONE
            findViewById<EditText>(R.id.edt_varoez_2_other_riverform).setText("")
        }
        findViewById<TextView>(R.id.tv_varoez_2_surroundings).text =
            outletDetailBean.surroundings
        findViewById<TextView>(R.id.tv_varoez_2_waterqualitytarget).text =
            outletDetailBean.waterQualityTarget
        findViewById<EditText>(R.id.edt_varoez_2_distance2closestdownstreamintake).setText(
            outletDetailBean.distance2ClosestDownStreamIntake
        )
        findViewById<EditText>(R.id.edt_varoez_2_protected_area).setText(outletDetailBean.protectedArea)
        findViewById<EditText>(R.id.edt_varoez_2_firstWaterFunctionalAreaName).setText(
            outletDetailBean.firstWaterFunctionalAreaName
        )
        findViewById<EditText>(R.id.edt_varoez_2_secondWaterFunctionalAreaName).setText(
            outletDetailBean.secondWaterFunctionalAreaName
        )
        //aroez_3-----------------------------------------------------
        findViewById<EditText>(R.id.edt_varoez_3_register_info).setText(outletDetailBean.registerInfo)
        when (outletDetailBean.isMonitored) {
            true -> {
                findViewById<RadioButton>(R.id.rb_varoez_3_ismonitored_true).isChecked = true
            }
            false -> {
                findViewById<RadioButton>(R.id.rb_varoez_3_ismonitored_false).isChecked = true
            }
            else -> {
                // A null isMonitored leaves neither button checked.
                findViewById<RadioButton>(R.id.rb_varoez_3_ismonitored_true).isChecked = false
                findViewById<RadioButton>(R.id.rb_varoez_3_ismonitored_false).isChecked = false
            }
        }
        findViewById<EditText>(R.id.edt_varoez_3_designed_discharge).setText(outletDetailBean.designedDischarge)
        findViewById<EditText>(R.id.edt_varoez_3_actual_discharge).setText(outletDetailBean.actualDischarge)
        findViewById<EditText>(R.id.edt_varoez_3_do_value).setText(outletDetailBean.doValue)
        findViewById<EditText>(R.id.edt_varoez_3_cod_value).setText(outletDetailBean.codValue)
        findViewById<EditText>(R.id.edt_varoez_3_bod_value).setText(outletDetailBean.bodValue)
        findViewById<EditText>(R.id.edt_varoez_3_nh3n_value).setText(outletDetailBean.nh3NValue)
        findViewById<EditText>(R.id.edt_varoez_3_tp_value).setText(outletDetailBean.tpValue)
        findViewById<EditText>(R.id.edt_varoez_3_other_value).setText(outletDetailBean.otherValue)
        //aroez_4-----------------------------------------------------
        when (outletDetailBean.correctionIsNeeded) {
            // true shows the cost, finish-time and ll_varoez_4_diameter rows and hides the reason
            // row; false does the reverse. Null checks neither button and hides all four rows.
            true -> {
                findViewById<RadioButton>(R.id.rb_varoez_4_correctionIsNeeded_is).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_4_reasonForCorrectionNotNeeded).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_diameter).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_varoez_4_correction_cost).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_varoez_4_designed_finish_time).visibility =
                    View.VISIBLE
            }
            false -> {
                findViewById<RadioButton>(R.id.rb_varoez_4_correctionIsNeeded_no).isChecked = true
                findViewById<LinearLayout>(R.id.ll_varoez_4_reasonForCorrectionNotNeeded).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_varoez_4_diameter).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_correction_cost).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_designed_finish_time).visibility =
                    View.GONE
            }
            else -> {
                findViewById<RadioButton>(R.id.rb_varoez_4_correctionIsNeeded_is).isChecked = false
                findViewById<RadioButton>(R.id.rb_varoez_4_correctionIsNeeded_no).isChecked = false
                findViewById<LinearLayout>(R.id.ll_varoez_4_reasonForCorrectionNotNeeded).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_diameter).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_correction_cost).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_varoez_4_designed_finish_time).visibility =
                    View.GONE
            }
        }
        // The reason text is set even when its row is hidden.
        findViewById<EditText>(R.id.edt_varoez_4_reasonForCorrectionNotNeeded).setText(
            outletDetailBean.reasonForCorrectionNotNeeded
        )
        findViewById<TextView>(R.id.tv_varoez_4_correction_measures).text =
            outletDetailBean.correctionMeasures
        // Only the exact measure "截污纳管并保留" shows the comment row with its stored text. Any other
        // value, and null or empty, hides the row and blanks the text.
        if (!outletDetailBean.correctionMeasures.isNullOrEmpty()){
            when (outletDetailBean.correctionMeasures) {
                "截污纳管并保留" -> {
                    findViewById<EditText>(R.id.edt_varoez_4_correction_measures_comment).setText(
                        outletDetailBean.correctionMeasuresComment
                    )
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment).visibility =
                        View.VISIBLE
                }
                else -> {
                    findViewById<EditText>(R.id.edt_varoez_4_correction_measures_comment).setText("")
                    findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment).visibility =
                        View.GONE
                }
            }
        }else{
            findViewById<EditText>(R.id.edt_varoez_4_correction_measures_comment).setText("")
            findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment).visibility =
                View.GONE
        }
        findViewById<EditText>(R.id.edt_varoez_4_correction_cost).setText(outletDetailBean.correctionCost)
        findViewById<TextView>(R.id.tv_varoez_4_designed_finish_time).text =
            outletDetailBean.designedFinishTime
        //aroez_5-----------------------------------------------------
        findViewById<TextView>(R.id.tv_varoez_5_correct_info).text = outletDetailBean.correctInfo
        findViewById<EditText>(R.id.edt_varoez_5_actual_correction_info_comment).setText(
            outletDetailBean.actualCorrectionInfoComment
        )
        findViewById<EditText>(R.id.edt_varoez_5_other_comment).setText(outletDetailBean.otherComment)
        findViewById<EditText>(R.id.edt_varoez_5_provematerialmenu).setText(outletDetailBean.proveMaterialMenu)
        // Only a correctInfo of exactly "正在整改" shows the correcting-types row. Null or any other
        // value hides it and clears its text.
        when (outletDetailBean.correctInfo) {
            "正在整改" -> {
                findViewById<LinearLayout>(R.id.ll_varoez_5_correcting_types).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tv_varoez_5_correcting_type).text =
                    outletDetailBean.correctingTypes
            }
            else -> {
                findViewById<LinearLayout>(R.id.ll_varoez_5_correcting_types).visibility =
                    View.GONE
                findViewById<TextView>(R.id.tv_varoez_5_correcting_type).text = ""
            }
        }
        // The correction-photo and document adapters are filled after the form fields, using the
        // same !! rule as the first two photo adapters.
        correctEditClosePicAdapter!!.setNewInstance(closePicCorrectList)//设置数据
        correctEditRemotePicAdapter!!.setNewInstance(remotePicCorrectList)//设置数据
        editDocAdapter!!.setNewInstance(docFilesList)
        // This call runs only after every field and list has been filled.
        changeTitleStatus("showdata0", 1, true, true, true, true, true)
        // The form switches to edit mode only when the INTENT_TYPE extra is exactly "编辑". A
        // missing extra compares as null and leaves the form as shown. clickEdit comes last so it
        // acts on the fully filled form.
        if (intent.getStringExtra("INTENT_TYPE") == "编辑") {
            clickEdit()
        }
    }
}
