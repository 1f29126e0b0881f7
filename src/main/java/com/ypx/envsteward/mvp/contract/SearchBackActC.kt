/*
 * Pairs a view contract that shows a ChoiceParamsBean for a type flag with a presenter contract.
 * The presenter gets and sets a StatusesBean list, a type code and a list of local search strings,
 * and requests choice params by type.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.ChoiceParamsBean
import com.ypx.envsteward.data.bean.StatusesBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface SearchBackActC {
    interface IView : IViewContract {
        fun showChoiceParams(typeFlag:String,choiceParamsBean: ChoiceParamsBean)
        fun  loadingDialog(b:Boolean)
    }
    interface IPresenter : IPresenterContract {
        fun getStatueseList():List<StatusesBean>
        fun setStatueseList(statusesList:List<StatusesBean>)
        fun getTypeCode():String
        fun setTypeCode(code:String)
        fun  getChoiceParams(type: String)
        fun  getSearchLocal():List<String>
        fun  setSearchLocal(list:List<String>)
    }
}
