package com.ypx.envsteward.data.bus

import com.amap.api.maps.model.LatLng
import com.amap.api.services.geocoder.RegeocodeAddress

/**
 * 地图选定的地址
 */
data class MapChoiceAddress(
    var address : RegeocodeAddress,
    var latLng: LatLng
)
