/*
 * A single shared AMap location callback whose handler has an empty body, so delivered locations
 * change nothing.
 */
package com.ypx.envsteward.ui.activity

import android.location.Location

import com.amap.api.maps.LocationSource

object ZengOutletLocationChangedListener: LocationSource.OnLocationChangedListener {
    // Location updates are ignored.
    override fun onLocationChanged(location: Location?) {
    }
}
