/*
 * Request bean holding location strings and many filter lists. Every list starts as an empty
 * ArrayList, so no list is ever null and an unchosen filter stays empty rather than null.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

class ChoiceParamsBean : BaseRequestBean() {

    var city: String? = null
    var county: String? = null
    var province: String? = null
    /**
     * Zoom and coordinates are kept as String, so callers must convert them before any numeric
     * use.
     */
    var zoom: String? = null
    var lng: String? = null
    var lat: String? = null
    var outletScales: MutableList<String> = ArrayList()
    /**
     * Unlike most lists here, outletTypes holds MultipleChoiceBean objects rather than plain
     * strings.
     */
    var outletTypes: MutableList<MultipleChoiceBean> = ArrayList()
    var outletPositions: MutableList<String> = ArrayList()
    var rivers: MutableList<String> = ArrayList()
    var drainTypes: MutableList<String> = ArrayList()
    var outletShapes: MutableList<String> = ArrayList()
    var outletIntoRiverForms: MutableList<String> = ArrayList()
    var surroundings: MutableList<String> = ArrayList()
    var waterFunctionAreas: MutableList<String> = ArrayList()
    var waterQualityTargets: MutableList<String> = ArrayList()
    var correctionMeasures: MutableList<String> = ArrayList()
    var correctInfoes: MutableList<String> = ArrayList()
    var correctingTypes: MutableList<String> = ArrayList()
    var towns: MutableList<String> = ArrayList()
    /**
     * townsNew holds MultipleChoiceBean items while towns holds strings, and the two lists are
     * kept separately.
     */
    var townsNew: MutableList<MultipleChoiceBean> = ArrayList()
    /**
     * statuses is the only list typed as StatusesBean.
     */
    var statuses: MutableList<StatusesBean> = ArrayList()
    override fun getBean(): BaseRequestBean = this

}
