/*
 * Carries one outlet's record as plain mutable properties: five lists of attached files that begin
 * empty, and scalar fields that stay null until assigned. getBean returns this same instance typed
 * as BaseRequestBean, so callers get back the object whose fields they filled.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

class OutletDetailBean : BaseRequestBean() {
    /**
     * Returns the receiver itself, so later edits to its fields show through any reference
     * obtained here.
     */
    override fun getBean(): BaseRequestBean {
        return this
    }

    /**
     * The four picture lists are non-null and start empty, so files can be added or iterated
     * without a null check.
     */
    var remotePics: MutableList<PicFilesBean> = mutableListOf()
    var closePics: MutableList<PicFilesBean> = mutableListOf()
    var correctedRemotePics: MutableList<PicFilesBean> = mutableListOf()
    var correctedClosePics: MutableList<PicFilesBean> = mutableListOf()
    /**
     * Holds DocFilesBean entries rather than PicFilesBean, unlike the four lists above, and also
     * starts empty.
     */
    var proveMaterials: MutableList<DocFilesBean> = mutableListOf()
    /**
     * Every property from here down is nullable and defaults to null, so an unset value stays
     * distinct from an empty string or false.
     */
    var actualCode: String? = null
    var actualCorrectionInfoComment: String? = null
    var actualDischarge: String? = null
    /**
     * Measured values such as this one are typed String rather than numeric, so any arithmetic on
     * them needs parsing first.
     */
    var bodValue: String? = null
    var buildDate: String? = null
    var checkedBy: String? = null
    var checkedByLoginId: String? = null
    var checkedByPhone: String? = null
    var checkedDate: String? = null
    var city: String? = null
    var codValue: String? = null
    var code: String? = null
    /**
     * A nullable Boolean has three states: true, false, or null when not yet set; the same holds
     * for the other Boolean? properties.
     */
    var codeIsTrue: Boolean? = null
    var correctInfo: String? = null
    var correctingTypes: String? = null
    var correctionCost: String? = null
    var correctionIsNeeded: Boolean? = null
    var correctionMeasures: String? = null
    var correctionMeasuresComment: String? = null
    var county: String? = null
    var creditCode: String? = null
    var dataSource: String? = null
    var designedDischarge: String? = null
    var designedFinishTime: String? = null
    var diameter: String? = null
    var dischargedRiverName: String? = null
    var distance2ClosestDownStreamIntake: String? = null
    var doValue: String? = null
    var drainType: String? = null
    var filledBy: String? = null
    var filledByLoginId: String? = null
    var filledByPhone: String? = null
    var filledDate: String? = null
    var firstWaterFunctionalAreaName: String? = null
    var industryName: String? = null
    var intoRiverForm: String? = null
    var isDrained: Boolean? = null
    var isMonitored: Boolean? = null
    var latitudeGao: String? = null
    var length: String? = null
    var longitudeGao: String? = null
    var name: String? = null
    var newCode: String? = null
    var newName: String? = null
    var nh3NValue: String? = null
    var otherComment: String? = null
    var otherIntoRiverForm: String? = null
    var otherValue: String? = null
    var outletOfRiverId: String? = null
    var outletOfRiverRecordStatus: String? = null
    var outletPosition: String? = null
    var outletShape: String? = null
    var outletSize: String? = null
    var outletType: String? = null
    var outletTypeCode: String? = null
    var proveMaterialMenu: String? = null
    var protectedArea: String? = null
    var province: String? = null
    var reasonForCorrectionNotNeeded: String? = null
    var registerInfo: String? = null
    var scale: String? = null
    var secondWaterFunctionalAreaName: String? = null
    var status: String? = null
    var street: String? = null
    var surroundings: String? = null
    var town: String? = null
    var tpValue: String? = null
    var unitName: String? = null
    var waterFunctionalAreaName: String? = null
    var waterFunctionalAreas: String? = null
    var waterQualityTarget: String? = null
    var width: String? = null
}
