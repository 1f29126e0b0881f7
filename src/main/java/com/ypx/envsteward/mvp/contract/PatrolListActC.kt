/*
 * Defines the contract for a screen that reads an Intent, exposes a project id and shows a titled
 * list of PatrolListBean.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.PatrolListBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PatrolListActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun setTitleName(titleName: String)
        fun showDataList(dataList: List<PatrolListBean>)
    }

    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun getProjectId(): String
        /**
         * Takes no argument and returns nothing; results go to showDataList.
         */
        fun getAllList()

    }
}
