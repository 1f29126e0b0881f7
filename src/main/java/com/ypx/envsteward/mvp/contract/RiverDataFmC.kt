/*
 * Pairs an outlet-list view contract with a presenter contract. The presenter holds a read-only
 * OutletBean list, sets filter criteria, loads the list by a String flag and handles menu clicks
 * by position.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.OutletBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface RiverDataFmC {
    interface IView : IViewContract {

        fun showData(type:Int)

        fun noDataTip()

        fun loadingDialog(b: Boolean)

        fun editRiverOutlet(outletBean: OutletBean)

        fun  delSucceed(outletBean: OutletBean)

    }

    interface IPresenter : IPresenterContract {

        /** 数据列表  */
        val dateList: List<OutletBean>

        /**
         * Takes six non-null String filters in the order name, town, outletType, correctInfoes,
         * river, status. Every value is a String, so swapped arguments still compile.
         */
        fun setCriteria(name:String,  town:String,  outletType:String,  correctInfoes:String, river:String, status:String)

        fun getRiverOutletList(strFlag:String)

        //点击
        fun clickMenuBtn(position: Int,  menuPosition:Int)

    }
}
