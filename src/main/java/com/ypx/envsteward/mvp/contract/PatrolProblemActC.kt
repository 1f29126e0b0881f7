/*
 * Pairs a view contract with a presenter contract. The view takes a loading flag, a title and a
 * list of PatrolProblemBean. The presenter reads an Intent, loads all problems, returns a project
 * id and saves a changed item.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.PatrolProblemBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PatrolProblemActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun  setTitleName(titleName:String)
        fun showDataList(dataList: List<PatrolProblemBean>)
    }
    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun getAllProblem()
        fun getProjectId():String
        fun saveChangeItem()
    }
}
