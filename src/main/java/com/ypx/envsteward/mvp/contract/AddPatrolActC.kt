/*
 * Declares the MVP contract for a screen that submits four text fields through addProject. The
 * presenter takes an Intent and a model id, and the view gets AddPjPatrolModelBean lists, a
 * CheckBean, and loading and success callbacks.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.AddPjPatrolModelBean
import com.ypx.envsteward.data.bean.CheckBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface AddPatrolActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun addSucceed()
        fun showModel(addPjPatrolModelList: List<AddPjPatrolModelBean>)
        fun setData(checkBean: CheckBean)
    }

    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun getPatrolId(): String
        fun getTitleName(): String
        fun getModel()
        /**
         * loopTime is passed as a String, like the other three fields.
         */
        fun addProject(name: String, comment: String, scope: String, loopTime: String)
        /**
         * Unlike AddCpPatrolActC, modelId here is a non-null Int.
         */
        fun changeClick(modelId: Int)
    }
}
