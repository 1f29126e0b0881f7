/*
 * Declares the contract for a screen that shows a list of CpPatrolBean with a title. The presenter
 * reads an Intent, loads info, deletes by patrol id and exposes two sign-picture calls with no
 * arguments.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.CpPatrolBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface CpPatrolActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun addSucceed()
        fun showInfo(infoList: List<CpPatrolBean>)

        fun setTitleName(titleName: String)
    }

    interface IPresenter : IPresenterContract {
        fun setIntent(intent: Intent)
        /**
         * Returns a non-null String and takes no argument.
         */
        fun pwxkzCompanyId():String
        fun getTitleName(): String
        fun getCpInfoData()
        /**
         * The patrol id is passed as a String.
         */
        fun deletePatrol(patrolId: String)
        /**
         * getSignPicA and getSignPicB take nothing and return nothing, so any result must reach
         * the view some other way.
         */
        fun getSignPicA()
        fun getSignPicB()
    }
}
