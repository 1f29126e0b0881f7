/*
 * Defines the view and presenter contract for a screen whose presenter reads an Intent and handles
 * clicks by report type and item id. Its view shows two lists of AddCpReportModelBean2 and gets
 * loading and success callbacks.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.AddCpReportModelBean2
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface AddCpReportActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun addSucceed()
        /**
         * Quarter and year lists share one bean type but arrive as separate arguments.
         */
        fun showModel(
            addModelQuarterList: List<AddCpReportModelBean2>,
            addModelYearList: List<AddCpReportModelBean2>
        )
    }

    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun addCpPatrol()
        fun getModel()
        /**
         * The summary type may be null, so callers must check it before use.
         */
        fun getSummaryType(): String?
        fun changeClick(reportType: String, checkItemId: Int)

    }
}
