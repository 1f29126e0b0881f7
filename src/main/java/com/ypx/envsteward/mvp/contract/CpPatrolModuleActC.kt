/*
 * Defines the contract for a screen whose presenter loads CpPatrolModuleBean2 lists by a type
 * string and exposes a title and two ids from an Intent. The view shows a list tagged with that
 * type.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.CpPatrolModuleBean2
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface CpPatrolModuleActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        /**
         * The type string comes back beside the list, so the view can tell which load produced it.
         */
        fun showDataList(data: List<CpPatrolModuleBean2>, type: String)
        fun setTitleName(titleName: String)
    }

    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        /**
         * getProblemModel and getAllModel both take a type String.
         */
        fun getProblemModel(type: String)
        fun getAllModel(type: String)
        fun getTitleName(): String
        fun getPatrolCheckRecordId(): String
        fun getCompanyId(): String
    }
}
