/*
 * Pairs a map view contract that shows ClusterItem dots and opens an OutletBean for editing with a
 * presenter contract. The presenter keeps click times as Double and holds a nullable selected
 * LatLngMapBean.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.LatLngMapBean
import com.ypx.envsteward.data.bean.OutletBean
import com.ypx.envsteward.util.map.ClusterItem
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface RiverMapFmC {
    interface IView : IViewContract {


        fun noDataTip()

        fun loadingDialog(b: Boolean)

        fun editRiverOutlet(outletBean: OutletBean)

        // 显示排口
        fun showDot(items: List<ClusterItem>)

    }

    interface IPresenter : IPresenterContract {

        //设置上一次的点击时间
        fun setFirstClickTime(firstClickDate:Double)

         fun getBeforeClickTime(date2:Double):Double

        /**
         * Puts status before river, whereas setCriteria in RiverDataFmC and ZengOutletDataFmC puts
         * river before status.
         */
        fun getLatLngData(name:String,  town:String,  outletType:String,  correctInfoes:String,  statuse:String,river:String)

        //点击
        fun setOutlet(latLngMapBean: LatLngMapBean)
        /**
         * Returns a nullable LatLngMapBean, so callers must handle the case of no selected outlet.
         */
        fun getOutlet(): LatLngMapBean?
    }
}
