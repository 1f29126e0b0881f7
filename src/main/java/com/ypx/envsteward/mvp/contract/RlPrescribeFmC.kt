/*
 * Pairs a rule-list view contract with a presenter contract. The presenter returns its RuleBean
 * list from getDateList(), not from a dateList property, stores an input id and loads rules by a
 * String flag.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.RuleBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface RlPrescribeFmC {
    interface IView : IViewContract {
        fun showData(type: Int)
        fun noDataTip()
    }
    interface IPresenter : IPresenterContract {
        /** 数据列表  */
        fun getDateList(): List<RuleBean>

        fun setEdtInput(edtId: String)

        fun getRuleList(strFlag:String)
    }
}
