/*
 * Pairs a search view contract with a presenter contract. The presenter reads an Intent, stores an
 * input id, starts a search by a String flag and returns DemoBean, ProjectBean and RuleBean lists
 * through separate getters.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.DemoBean
import com.ypx.envsteward.data.bean.ProjectBean
import com.ypx.envsteward.data.bean.RuleBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface SearchActC {
    interface IView : IViewContract {
        fun showData(type:Int)
        fun noDataTip()
    }
    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun getDemoList():List<DemoBean>
        fun setEdtInput(edtId:String)
        fun getProjectList():List<ProjectBean>
        fun getRuleList():List<RuleBean>
        fun startSearch(strFlag:String)
    }
}
