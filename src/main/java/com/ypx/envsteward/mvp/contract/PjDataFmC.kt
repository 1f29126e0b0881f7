/*
 * Pairs a view contract that shows a list of DataBean with a presenter contract that loads the
 * data and gets and sets the project id as a String.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.DataBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PjDataFmC {
    interface IView : IViewContract {
        fun showData(dataList: List<DataBean>)
        fun loadingDialog(b: Boolean)
    }
    interface IPresenter : IPresenterContract {
        /** 数据列表  */
        fun getPjDataData()
        fun getProjectId():String
        fun setProjectId(id:String)
    }
}
