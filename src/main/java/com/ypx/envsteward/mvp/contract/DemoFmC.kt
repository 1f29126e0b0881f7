/*
 * Declares the contract for a fragment whose presenter holds a DemoBean list, input text and a
 * flag-driven load. Its view gets an Int type or a no-data tip.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.DemoBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface DemoFmC {
    interface IView : IViewContract {
        fun noDataTip()
        /**
         * Receives only an Int type, not the list, which getDateList supplies.
         */
        fun showData(type: Int)
    }

    interface IPresenter : IPresenterContract {
        fun getDateList(): List<DemoBean>
        fun setEdtInput(etdInput: String)
        /**
         * The flag is a non-null String.
         */
        fun getDemoList(strFlag: String)
    }

}
