/*
 * Pairs a view contract that shows a list of InfoBean with a presenter contract that loads the
 * info and gets and sets the project id as a String.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.InfoBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PjInfoFmC {
    interface IView : IViewContract {
        fun showInfo(infoList: List<InfoBean>)
        fun loadingDialog(b: Boolean)
    }
    interface IPresenter : IPresenterContract {
        /** 数据列表  */
        fun getPjInfoData()
        fun getProjectId():String
        fun setProjectId(id:String)
    }
}
