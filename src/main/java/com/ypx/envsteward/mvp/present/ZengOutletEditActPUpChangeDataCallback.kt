/*
 * Handles a successful upload of the outlet's edits by clearing every pending change marker and
 * every pending add and remove list, then reloading the record by the id the server returns.
 * Because the reload follows the reset, later edits start from the saved server state. A failure
 * leaves all flags and lists as they were, so pending changes stay in place and can be uploaded
 * again.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.data.bean.OutletDetailBean
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class ZengOutletEditActPUpChangeDataCallback(private val presenter: ZengOutletEditActP) : ICallBack {
    override fun onResponse(call: Call?, response: BaseReponseBean) {
        presenter.implement {
            presenter.mvpView.loadingDialog(false)
        }
        // Upload succeeded: reset all pending change markers
        presenter.longitudeChangeFlag=false
        presenter.latitudeChangeFlag=false
        presenter.provinceChangeFlag=false
        presenter.cityChangeFlag=false
        presenter.countyChangeFlag=false
        presenter.townChangeFlag=false
        presenter.streetChangeFlag=false
        presenter.dataSourceChangeFlag=false
        presenter.nameChangeFlag=false
        presenter.codeChangeFlag=false
        presenter.newNameChangeFlag=false
        presenter.actualCodeChangeFlag=false
        presenter.codeIsTrueChangeFlag=false
        presenter.unitNameChangeFlag=false
        presenter.creditCodeChangeFlag=false
        presenter.industryNameChangeFlag=false
        presenter.buildDateChangeFlag=false
        presenter.scaleChangeFlag=false
        presenter.outletTypeCodeChangeFlag=false
        presenter.outletPositionChangeFlag=false
        presenter.riverNameChangeFlag=false
        presenter.outletShapeChangeFlag=false
        presenter.diameterChangeFlag=false
        presenter.lengthChangeFlag=false
        presenter.widthChangeFlag=false
        presenter.drainTypeChangeFlag=false
        presenter.intoRiverFormChangeFlag=false
        presenter.otherIntoRiverFormChangeFlag=false
        presenter.surroundingsChangeFlag=false
        presenter.waterQualityTargetChangeFlag=false
        presenter.distance2ClosestDownStreamIntakeChangeFlag=false
        presenter.protectedAreaChangeFlag=false
        presenter.firstWaterFunctionalAreaNameChangeFlag=false
        presenter.secondWaterFunctionalAreaNameChangeFlag=false
        presenter.registerInfoChangeFlag=false
        presenter.isMonitoredChangeFlag=false
        presenter.designedDischargeChangeFlag=false
        presenter.actualDischargeChangeFlag=false
        presenter.doValueChangeFlag=false
        presenter.codValueChangeFlag=false
        presenter.bodValueChangeFlag=false
        presenter.nh3NValueChangeFlag=false
        presenter.tpValueChangeFlag=false
        presenter.otherValueChangeFlag=false
        presenter.correctionIsNeededChangeFlag=false
        presenter.reasonForCorrectionNotNeededChangeFlag=false
        presenter.correctionMeasuresChangeFlag=false
        presenter.correctionMeasuresCommentChangeFlag=false
        presenter.designedFinishTimeChangeFlag=false
        presenter.correctionCostChangeFlag=false
        presenter.correctInfoChangeFlag=false
        presenter.correctingTypesChangeFlag=false
        presenter.actualCorrectionInfoCommentChangeFlag=false
        presenter.otherCommentChangeFlag=false
        presenter.proveMaterialMenuChangeFlag=false


        // Each of the four picture groups and the document group keeps its own add and reduce
        // list. All of them are emptied so they don't still hold entries from the upload that just
        // went through.
        presenter.addClosePicList.clear()
        presenter.reduceClosePicList.clear()

        presenter.addRemotePicList.clear()
        presenter.reduceRemotePicList.clear()

        presenter.addCloseCorrectPicList.clear()
        presenter.reduceCloseCorrectPicList.clear()

        presenter.addRemoteCorrectPicList.clear()
        presenter.reduceRemoteCorrectPicList.clear()


        presenter.addDocList.clear()
        presenter.reduceDocList.clear()

        // The response carries an outlet record. Its outletOfRiverId is stored as outletId before
        // getData is called, so the reload starts only after the presenter holds the id the server
        // returned.
        val bean=JsonUtil.GsonToBean("${response.data}",OutletDetailBean::class.java)
        presenter.outletId=bean.outletOfRiverId
        presenter.getData()
        // Here addFlag is set after getData starts, while the check callback sets it before.
        presenter.addFlag = "刷新"
    }

    /**
     * Unlike onResponse, this path resets no flags and clears no lists.
     */
    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
        presenter.implement {
            presenter.mvpView.loadingDialog(false)
        }
        StringUtils.show("$retMsg $retCode")
    }
}
