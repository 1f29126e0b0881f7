package com.ypx.envsteward.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.EditDocAdapter
import com.ypx.envsteward.adapter.EditPicAdapter
import com.ypx.envsteward.adapter.EditPicAdapter1
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.ChoiceParamsBean
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import timber.log.Timber

class ZengOutletEditAct : BaseMvpActivity<ZengOutletEditActC.IPresenter>(), ZengOutletEditActC.IView,
    RadioGroup.OnCheckedChangeListener, LocationSource, AMapLocationListener {

    private var editDocAdapter: EditDocAdapter? = null



    var editClosePicAdapter: EditPicAdapter? = null
    var correctEditClosePicAdapter: EditPicAdapter? = null
    var editRemotePicAdapter: EditPicAdapter1? = null
    var correctEditRemotePicAdapter: EditPicAdapter1? = null

    /**
     * Opens the picker for the field named by typeFlag. Each list arrives as a JSON array of
     * strings in the bean field's toString(). "排口类型" alone uses its own dialog and never fills
     * list.
     */
    override fun showChoiceParams(typeFlag: String, choiceParamsBean: ChoiceParamsBean) {
        JsonUtil.initGson()
        // Gson needs the full generic type, since List<String?> is erased at runtime.
        val type = object : TypeToken<List<String?>>() {}.type
        // Starts empty, so an unmatched typeFlag and "排口类型" both reach the empty branch below.
        var list: List<String?> = ArrayList()
        when (typeFlag) {
            "排口周边环境" -> list = Gson().fromJson<List<String?>>(choiceParamsBean.surroundings.toString(), type)
            "所在水功能区" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.waterFunctionAreas.toString(), type)

            "排入水体目标" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.waterQualityTargets.toString(), type)

            "排入河流名称" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.rivers.toString(), type)


            "整改落实情况" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.correctInfoes.toString(), type)

            "整改时间安排" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.correctingTypes.toString(), type)

            "整改措施" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.correctionMeasures.toString(), type)

            "排口规模" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.outletScales.toString(), type)

            "排口类型" -> {
                // With no outlet types nothing opens. The empty-list hint below is also suppressed
                // for this flag, so the tap gives no feedback.
                if (choiceParamsBean.outletTypes.size > 0) {
                    DialogUtils.multipleChoiceDialog1(
                        this,
                        "排口类型",
                        choiceParamsBean.outletTypes,
                        object : DialogUtils.OutletTypeChoice {
                            // Left empty because this dialog is only used here to pick an outlet
                            // type.
                            override fun choiceLocal(
                                province: Province?,
                                city: City?,
                                county: County?,
                                street: Street?
                            ) {
                            }

                            override fun choiceOutlet(outletTypeCode: String, outletTypeName: String) {
                                // The presenter keeps the code, while the screen shows only the
                                // name.
                                presenter.outletTypeCode = outletTypeCode
                                val tv_varoez_1_outlettype: TextView =
                                    this@ZengOutletEditAct.findViewById(R.id.tv_varoez_1_outlettype)
                                tv_varoez_1_outlettype.text = outletTypeName
                            }
                        })

                }
            }

            "排放方式" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.drainTypes.toString(), type)
            "入河方式" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.outletIntoRiverForms.toString(), type)
            "位于河流哪一侧" -> list =
                Gson().fromJson<List<String?>>(choiceParamsBean.outletPositions.toString(), type)
        }
        // Any typeFlag not matched above also ends here and shows the hint.
        if (list.size == 0) {
            // The outlet type uses its own dialog above, so no hint is shown for it
            if ("排口类型" != typeFlag) {
                StringUtils.show("暂无可选择数据")
            }
        } else {
            Timber.e("参数列表=" + list.size + " " + Gson().toJson(list))
            DialogUtils.showChoiceStringDialog(
                this,
                typeFlag,
                list.filterNotNull().toMutableList(),
                object : DialogUtils.RiverChoice {
                    override fun clickRiver(name: String) {
                        // Writes the picked name into the field's TextView. Three flags also
                        // toggle a follow-up row that depends on the choice.
                        when (typeFlag) {
                            "排入水体目标" -> {
                                val tv_varoez_2_waterqualitytarget: TextView =
                                    findViewById(R.id.tv_varoez_2_waterqualitytarget)
                                tv_varoez_2_waterqualitytarget.text = name
                            }

                            "排入河流名称" -> {
                                val tv_varoez_2_river_discharged_rivername: TextView =
                                    findViewById(R.id.tv_varoez_2_river_discharged_rivername)
                                tv_varoez_2_river_discharged_rivername.text = name
                            }

                            "排口周边环境" -> {
                                val tv_varoez_2_surroundings: TextView = findViewById(R.id.tv_varoez_2_surroundings)
                                tv_varoez_2_surroundings.text = name
                            }

                            "整改时间安排" -> {
                                val tv_varoez_5_correcting_type: TextView = findViewById(R.id.tv_varoez_5_correcting_type)
                                tv_varoez_5_correcting_type.text = name
                            }

                            "整改落实情况" -> {
                                val tv_varoez_5_correct_info: TextView = findViewById(R.id.tv_varoez_5_correct_info)
                                tv_varoez_5_correct_info.text = name
                                // The correcting-types row is visible only while "正在整改" is the
                                // selection. Any other choice hides it again.
                                if ("正在整改" != name) {
                                    val ll_varoez_5_correcting_types = findViewById<LinearLayout>(R.id.ll_varoez_5_correcting_types)
                                    ll_varoez_5_correcting_types.visibility = View.GONE
                                } else {
                                    val ll_varoez_5_correcting_types = findViewById<LinearLayout>(R.id.ll_varoez_5_correcting_types)
                                    ll_varoez_5_correcting_types.visibility = View.VISIBLE
                                }
                            }

                            "入河方式" -> {
                                val tv_varoez_2_into_riverform: TextView = findViewById(R.id.tv_varoez_2_into_riverform)
                                tv_varoez_2_into_riverform.text = name
                                // The free-text row for another river form appears only for "其他".
                                if ("其他" != name) {
                                    val ll_varoez_2_other_riverform = findViewById<LinearLayout>(R.id.ll_varoez_2_other_riverform)
                                    ll_varoez_2_other_riverform.visibility = View.GONE
                                } else {
                                    val ll_varoez_2_other_riverform = findViewById<LinearLayout>(R.id.ll_varoez_2_other_riverform)
                                    ll_varoez_2_other_riverform.visibility = View.VISIBLE
                                }
                            }

                            "排口规模" -> {
                                val tv_varoez_1_scale: TextView = findViewById(R.id.tv_varoez_1_scale)
                                tv_varoez_1_scale.text = name
                            }

                            "排放方式" -> {
                                val tv_varoez_2_draintype: TextView = findViewById(R.id.tv_varoez_2_draintype)
                                tv_varoez_2_draintype.text = name
                            }

                            "整改措施" -> {
                                val tv_varoez_4_correction_measures: TextView =
                                    findViewById(R.id.tv_varoez_4_correction_measures)
                                tv_varoez_4_correction_measures.text = name
                                // The comment row is needed only for "截污纳管并保留" and is hidden for
                                // every other measure.
                                if ("截污纳管并保留" != name) {
                                    val ll_varoez_4_correction_measures_comment =
                                        findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment)
                                    ll_varoez_4_correction_measures_comment.visibility = View.GONE
                                } else {
                                    val ll_varoez_4_correction_measures_comment =
                                        findViewById<LinearLayout>(R.id.ll_varoez_4_correction_measures_comment)
                                    ll_varoez_4_correction_measures_comment.visibility = View.VISIBLE
                                }
                            }

                            "位于河流哪一侧" -> {
                                val tv_varoez_1_outlet_position: TextView = findViewById(R.id.tv_varoez_1_outlet_position)
                                tv_varoez_1_outlet_position.text = name
                            }
                        }
                    }
                })
        }
    }

    /**
     * Replaces the close-view picture list for the basic-info section. The adapter must already
     * exist, or !! throws.
     */
    override fun setClosePicData(picList: MutableList<PicFilesBean>) {
        Timber.e("基本信息----近景图=" + Gson().toJson(picList))
        Timber.e("基本信息----近景图大小=" + picList.size)
        editClosePicAdapter!!.setNewInstance(picList)
    }

    /**
     * Same as setClosePicData, but for the correction section's close-view adapter.
     */
    override fun setClosePicDataCorrect(picList: MutableList<PicFilesBean>) {
        Timber.e("整改措施----近景图=" + Gson().toJson(picList))
        Timber.e("整改措施----近景图大小=" + picList.size)
        correctEditClosePicAdapter!!.setNewInstance(picList)
    }

    /**
     * Replaces the remote-view picture list for the basic-info section. The adapter must already
     * exist.
     */
    override fun setRemotePicData(picList: MutableList<PicFilesBean>) {
        Timber.e("基本信息----远景图=" + Gson().toJson(picList))
        Timber.e("基本信息----远景图大小=" + picList.size)
        editRemotePicAdapter!!.setNewInstance(picList)
    }

    /**
     * Remote-view pictures for the correction section. The adapter must already exist.
     */
    override fun setRemotePicDataCorrect(picList: MutableList<PicFilesBean>) {
        Timber.e("整改措施----远景图=" + Gson().toJson(picList))
        Timber.e("整改措施----远景图大小=" + picList.size)
        correctEditRemotePicAdapter!!.setNewInstance(picList)
    }

    /**
     * Notifies all four picture adapters at once. Every one must be non-null, or the first null
     * throws and the rest are skipped.
     */
    override fun refreshAdapter() {
        editClosePicAdapter!!.notifyDataSetChanged()
        correctEditClosePicAdapter!!.notifyDataSetChanged()
        editRemotePicAdapter!!.notifyDataSetChanged()
        correctEditRemotePicAdapter!!.notifyDataSetChanged()
    }

    /**
     * Replaces the document list shown by editDocAdapter. Like the picture setters, this must not
     * run before the adapter is created.
     */
    override fun setDocData(docList: MutableList<DocFilesBean>) {
        Timber.e("监听大小=" + docList.size)
        editDocAdapter!!.setNewInstance(docList)
    }

    override fun refreshDocAdapter() {
        editDocAdapter!!.notifyDataSetChanged()
    }
}
