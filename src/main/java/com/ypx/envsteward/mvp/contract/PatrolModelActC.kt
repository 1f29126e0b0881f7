/*
 * Declares the contract for a screen that reads an Intent, exposes a project id and shows a titled
 * list of PatrolModelBean.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.PatrolModelBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PatrolModelActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun setTitleName(titleName: String)
        fun showDataList(dataList: List<PatrolModelBean>)
    }

    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun getProjectId(): String
        /**
         * Takes no argument and returns nothing; results go to showDataList.
         */
        fun getAllModel()
    }
}
