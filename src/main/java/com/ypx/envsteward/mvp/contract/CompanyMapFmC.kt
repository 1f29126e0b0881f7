/*
 * Defines the contract for a map fragment whose view removes AMap Marker objects and draws
 * ClusterItem dots. The presenter stores a LatLng position, a CompanyBean and a click time held as
 * Double, and takes the same region lookup as CompanyDataFmC.
 */
package com.ypx.envsteward.mvp.contract

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.ypx.envsteward.data.bean.CompanyBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.listen.AddressProvider
import com.ypx.envsteward.util.map.ClusterItem
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface CompanyMapFmC {
    interface IView : IViewContract {
        fun noDataTip()
        fun loadingDialog(b: Boolean)
        /**
         * Takes a list of AMap Marker instances to remove from the map.
         */
        fun removeMarker(markerList: List<Marker>)
        /**
         * Dots are passed as ClusterItem values, not as CompanyBean.
         */
        fun showDot(items: List<ClusterItem>)
    }

    interface IPresenter : IPresenterContract {
        /**
         * Returns a non-null LatLng, the type setPosition accepts.
         */
        fun getPosition(): LatLng
        fun setUseSearchIndustryCode(useCode: String)
        fun setPosition(rt: LatLng)
        fun getCp(): CompanyBean
        /**
         * Times are Doubles rather than Long, so any value passed in must use that same type.
         */
        fun setFirstClickTime(firstClickDate: Double)
        /**
         * Takes a second Double and returns a Double, both in the type setFirstClickTime stores.
         */
        fun getBeforeClickTime(date2: Double): Double
        /**
         * Same signature as in CompanyDataFmC: idCode and all four AddressReceiver arguments are
         * nullable.
         */
        fun getIndustries(
            idCode: String?,
            rank: String,
            addressReceiverProvince: AddressProvider.AddressReceiver<Province>?,
            addressReceiverCity: AddressProvider.AddressReceiver<City>?,
            addressReceiverCounty: AddressProvider.AddressReceiver<County>?,
            addressReceiverStreet: AddressProvider.AddressReceiver<Street>?,
        )

        /**
         * Takes a whole CompanyBean, the same type getCp returns.
         */
        fun setOutlet(companyBean: CompanyBean)
        /**
         * Both arguments are non-null Strings.
         */
        fun getCompanyList(toJson: String, name: String)
    }
}
