/*
 * Declares the contract for a screen that reads an Intent, exposes a project id and shows a titled
 * list of PatrolContentBean.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.PatrolContentBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PatrolContentActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun setTitleName(titleName: String)
        fun showDataList(dataList: List<PatrolContentBean>)
    }

    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun getProjectId(): String
        /**
         * Takes no argument and returns nothing; results reach the view through showDataList.
         */
        fun getAllContent()
    }
}
