/*
 * A single shared listener that accepts location updates and does nothing with them.
 */
package com.ypx.envsteward.ui.activity

import android.location.Location
import com.amap.api.maps.LocationSource

// Location updates are ignored
object RiverOutletEditLocationListener : LocationSource.OnLocationChangedListener {
    override fun onLocationChanged(location: Location?) {
    }
}
