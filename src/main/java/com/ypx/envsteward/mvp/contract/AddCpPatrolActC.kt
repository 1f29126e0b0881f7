/*
 * Declares the two halves of an MVP screen contract, each extending the matching base contract
 * from mvp.ljb.kt. The presenter takes an Intent, four text fields for addCpPatrol, a nullable
 * model id and a select-all flag. The view receives AddCpPatrolModelBean lists, a CpPatrolBean,
 * and loading, success and checkbox states.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.AddCpPatrolModelBean
import com.ypx.envsteward.data.bean.CpPatrolBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface AddCpPatrolActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun addSucceed()
        fun showModel(addPjPatrolModelList: List<AddCpPatrolModelBean>)
        fun changeCheckBox(b: Boolean)
        fun setData(cpPatrolBean: CpPatrolBean)
    }

    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun getPatrolId(): String
        fun getTitleName(): String
        fun getModel()
        fun addCpPatrol(name: String, comment: String, scope: String, addTime: String)
        /**
         * modelId is nullable here, so an implementation must accept a null id.
         */
        fun changeClick(modelId: Int?)
        /**
         * ynSelectAll and the view's changeCheckBox both carry one Boolean.
         */
        fun ynSelectAll(select: Boolean)
    }
}
