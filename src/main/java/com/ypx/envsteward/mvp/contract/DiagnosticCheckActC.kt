/*
 * Defines the contract for a screen that reads an Intent, exposes a project id and loads
 * DiagnosticCheckBean items for the view, alongside a title and a loading state.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.DiagnosticCheckBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface DiagnosticCheckActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun setTitleName(titleName: String)
        fun showCheckData(list: List<DiagnosticCheckBean>)
    }

    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun getProjectId(): String
        /**
         * Takes no argument and returns nothing; data reaches the view through showCheckData.
         */
        fun getCheckData()
    }
}
