/*
 * Pairs a view contract that accepts only a title with a presenter contract that takes an Intent
 * and exposes module, patrol and project ids, each as a non-null String.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PatrolPicActC {
    interface IView : IViewContract {
        fun setTitleName(titleName:String)
    }
    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun getModuleId():String
        fun getPatrolId():String
        fun getProjectId():String
    }
}
