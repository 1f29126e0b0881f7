/*
 * Declares the contract for a map screen of clustered outlet points. The presenter loads points
 * filtered by six string criteria, and the view receives them as ClusterItem lists through showDot
 * and also offers noDataTip and a loading toggle. The presenter additionally keeps a LatLngMapBean
 * and exchanges Double click times.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.LatLngMapBean
import com.ypx.envsteward.util.map.ClusterItem

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface ZengOutletMapFmC {
    interface IView : IViewContract {
        fun showDot(it: List<ClusterItem>)
        fun noDataTip()
        fun loadingDialog(isLoading: Boolean)
    }
    interface IPresenter : IPresenterContract {
        fun setFirstClickTime(time: Double)
        fun getBeforeClickTime( time: Double):Double
        /**
         * 获取点图
         */
        fun getLatLngData(
            name: String,
            town: String,
            outletType: String,
            correctInfoes: String,
            river: String,
            status  :String
        )

        fun getOutlet(): LatLngMapBean?
        fun setOutlet(latLngMapBean: LatLngMapBean)
    }
}
