/*
 * Declares the contract for a map picker whose presenter stores an AMap RegeocodeAddress and a
 * nullable LatLng. Its view only shows loading.
 */
package com.ypx.envsteward.mvp.contract

import com.amap.api.maps.model.LatLng
import com.amap.api.services.geocoder.RegeocodeAddress
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface MapChoiceActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
    }

    interface IPresenter : IPresenterContract {
        /**
         * getAddress returns a non-null RegeocodeAddress, the type setAddress stores.
         */
        fun setAddress(address: RegeocodeAddress)
        fun getAddress(): RegeocodeAddress
        /**
         * Both the getter and setter allow null.
         */
        fun getLatLng(): LatLng?
        fun setLatLng(setLatLng: LatLng?)
    }
}
