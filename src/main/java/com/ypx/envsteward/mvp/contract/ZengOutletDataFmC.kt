/*
 * Matches RiverDataFmC member for member, with two differences: clickMenuBtn here also takes an
 * Activity first, and the presenter adds getEditPosition, which returns an Int.
 */
package com.ypx.envsteward.mvp.contract

import android.app.Activity
import com.ypx.envsteward.data.bean.OutletBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface ZengOutletDataFmC {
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

        fun setCriteria(name:String,  town:String,  outletType:String,  correctInfoes:String, river:String, status:String)

        fun getRiverOutletList(strFlag:String)

        //点击
        fun clickMenuBtn(activity: Activity, position: Int,  menuPosition:Int)

        fun getEditPosition(): Int
    }
}
