/*
 * Loads one outlet's detail record, copies every field into the editing presenter's state and then
 * hands the record to the view. The response data is parsed once into OutletDetailBean. The scalar
 * fields, the picture lists and the document list are stored on the presenter before showData
 * runs, so the presenter already holds the loaded values when the view is filled. The four picture
 * lists are also logged as JSON. A failure only hides the dialog and shows the message with its
 * code.
 */
package com.ypx.envsteward.mvp.present

import com.google.gson.Gson
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.data.bean.OutletDetailBean
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import timber.log.Timber

class ZengOutletEditActPGetDataCallback(private val presenter: ZengOutletEditActP) : ICallBack {
    override fun onResponse(call: Call?, response: BaseReponseBean) {
        presenter.implement {
            presenter.mvpView.loadingDialog(false)
        }
        // Every assignment below reads from this single parsed bean, so the presenter's state
        // matches one server response.
        val bean=JsonUtil.GsonToBean("${response.data}", OutletDetailBean::class.java)

        // The presenter's coordinates come from the longitudeGao and latitudeGao fields, not from
        // any other coordinate field on the bean.
        presenter.longitude=bean.longitudeGao
        presenter.latitude=bean.latitudeGao
        presenter.province=bean.province
        presenter.city=bean.city
        presenter.county=bean.county
        presenter.town=bean.town
        presenter.street=bean.street
        presenter.dataSource=bean.dataSource
        presenter.name=bean.name
        presenter.code=bean.code
        presenter.newName=bean.newName
        presenter.actualCode=bean.actualCode
        presenter.codeIsTrue=bean.codeIsTrue
        presenter.unitName=bean.unitName
        presenter.creditCode=bean.creditCode
        presenter.industryName=bean.industryName
        presenter.buildDate=bean.buildDate
        presenter.scale=bean.scale
        presenter.outletTypeCode=bean.outletTypeCode
        presenter.outletPosition=bean.outletPosition
        // The presenter's riverName takes its value from the bean's dischargedRiverName, so the
        // two names differ.
        presenter.riverName=bean.dischargedRiverName
        presenter.outletShape=bean.outletShape
        presenter.diameter=bean.diameter
        presenter.length=bean.length
        presenter.width=bean.width
        presenter.drainType=bean.drainType
        presenter.intoRiverForm=bean.intoRiverForm
        presenter.otherIntoRiverForm=bean.otherIntoRiverForm
        presenter.surroundings=bean.surroundings
        presenter.waterQualityTarget=bean.waterQualityTarget
        presenter.distance2ClosestDownStreamIntake=bean.distance2ClosestDownStreamIntake
        presenter.protectedArea=bean.protectedArea
        presenter.firstWaterFunctionalAreaName=bean.firstWaterFunctionalAreaName
        presenter.secondWaterFunctionalAreaName=bean.secondWaterFunctionalAreaName
        presenter.registerInfo=bean.registerInfo
        presenter.isMonitored=bean.isMonitored
        presenter.designedDischarge=bean.designedDischarge
        presenter.actualDischarge=bean.actualDischarge
        presenter.doValue=bean.doValue
        presenter.codValue=bean.codValue
        presenter.bodValue=bean.bodValue
        presenter.nh3NValue=bean.nh3NValue
        presenter.tpValue=bean.tpValue
        presenter.otherValue=bean.otherValue
        presenter.correctionIsNeeded=bean.correctionIsNeeded
        presenter.reasonForCorrectionNotNeeded=bean.reasonForCorrectionNotNeeded
        presenter.correctionMeasures=bean.correctionMeasures
        presenter.correctionMeasuresComment=bean.correctionMeasuresComment
        presenter.designedFinishTime=bean.designedFinishTime
        presenter.correctionCost=bean.correctionCost
        presenter.correctInfo=bean.correctInfo
        presenter.correctingTypes=bean.correctingTypes
        presenter.actualCorrectionInfoComment=bean.actualCorrectionInfoComment
        presenter.otherComment=bean.otherComment
        presenter.proveMaterialMenu=bean.proveMaterialMenu
        // mTown repeats town. mCorrectInfo swaps a null correctInfo for an empty string, so it is
        // never null, while correctInfo above may stay null.
        presenter.mTown=bean.town
        presenter.mCorrectInfo=bean.correctInfo?:""
        presenter.mStatuses=bean.status
        // After every successful load the edit status is reset to this fixed literal, whatever it
        // held before.
        presenter.mEditStatus="可显示编辑"

        // These are the picture and document lists the screen shows. The add and reduce lists in
        // the upload callback are kept apart from them.
        presenter.showClosePicList=bean.closePics
        presenter.showRemotePicList=bean.remotePics
        presenter.showCloseCorrectPicList=bean.correctedClosePics
        presenter.showRemoteCorrectPicList=bean.correctedRemotePics
        presenter.showDocList=bean.proveMaterials
        // Each list is serialized with a new Gson instance just for the log line. It is logged at
        // error level, so it appears wherever Timber error output is enabled.
        Timber.e("请求的近景图片="+ Gson().toJson(presenter.showClosePicList))
        Timber.e("请求的远景图片="+ Gson().toJson(presenter.showRemotePicList))
        Timber.e("整改的近景图片="+ Gson().toJson(presenter.showCloseCorrectPicList))
        Timber.e("整改的远景图片="+ Gson().toJson(presenter.showRemoteCorrectPicList))
        presenter.implement {
            // The view gets the bean plus the presenter's lists, which were assigned from the same
            // bean just above.
            presenter.mvpView.showData(bean,presenter.showClosePicList,
                presenter.showRemotePicList,presenter.showCloseCorrectPicList,
                presenter.showRemoteCorrectPicList,presenter.showDocList)
        }
    }

    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
        presenter.implement {
            presenter.mvpView.loadingDialog(false)
        }
        StringUtils.show("$retMsg $retCode")
    }
}
