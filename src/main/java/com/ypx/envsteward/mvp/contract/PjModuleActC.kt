/*
 * Pairs a title-only view contract with a presenter contract that reads an Intent and returns a
 * title name and a project id, both as non-null String.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PjModuleActC {
    interface IView : IViewContract {
        fun setTitleName(titleName:String)
    }
    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun getTitleName():String
        fun getProjectId():String
    }
}
