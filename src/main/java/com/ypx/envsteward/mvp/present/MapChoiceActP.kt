/*
 * Holds the reverse-geocoded address and the tapped map point for the map-choice view, with no
 * logic beyond storing and returning them.
 */
package com.ypx.envsteward.mvp.present

import com.amap.api.maps.model.LatLng
import com.amap.api.services.geocoder.RegeocodeAddress
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.mvp.contract.MapChoiceActC

class MapChoiceActP : BaseRxLifePresenter<MapChoiceActC.IView>(),MapChoiceActC.IPresenter{

    private var address : RegeocodeAddress? = null           // 地址信息
    private var latLng : LatLng? = null                      // 点击地址

    override fun setAddress(result : RegeocodeAddress) {
        this.address = result
    }

    override fun getAddress(): RegeocodeAddress {
        // Throws NullPointerException if called before setAddress has stored a result.
        return address!!
    }

    override fun setLatLng(setLatLng: LatLng?) {
        this.latLng = setLatLng
    }

    override fun getLatLng(): LatLng? {
        return latLng
    }
}
