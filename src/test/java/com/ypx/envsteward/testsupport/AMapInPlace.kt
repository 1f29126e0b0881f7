package com.ypx.envsteward.testsupport

import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.AMapException
import com.amap.api.services.district.DistrictResult
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/*
 * The AMap searches the app starts run in place, like the routed OkHttp client: the SDK's own synchronous
 * search runs on the calling thread and its answer (an error where AMap's servers can't be reached) is posted
 * to the main looper, where the SDK delivers it, so idling the main looper delivers it. As in the SDK, a
 * listener that throws does not stop the looper. Registered in robolectric.properties.
 */

private fun deliver(answer: () -> Unit) {
    Handler(Looper.getMainLooper()).post { try { answer() } catch (e: Throwable) { e.printStackTrace() } }
}

@Implements(DistrictSearch::class)
class InPlaceDistrictSearch {
    @RealObject private lateinit var real: DistrictSearch
    private var listener: DistrictSearch.OnDistrictSearchListener? = null

    @Implementation
    fun setOnDistrictSearchListener(listener: DistrictSearch.OnDistrictSearchListener?) {
        this.listener = listener
    }

    @Implementation
    fun searchDistrictAsyn() {
        val result = try { real.searchDistrict() } catch (e: AMapException) { DistrictResult().apply { query = real.query; aMapException = e } }
        deliver { listener?.onDistrictSearched(result) }
    }
}

@Implements(GeocodeSearch::class)
class InPlaceGeocodeSearch {
    @RealObject private lateinit var real: GeocodeSearch
    private var listener: GeocodeSearch.OnGeocodeSearchListener? = null

    @Implementation
    fun setOnGeocodeSearchListener(listener: GeocodeSearch.OnGeocodeSearchListener?) {
        this.listener = listener
    }

    @Implementation
    fun getFromLocationAsyn(query: RegeocodeQuery) {
        val answer = try { RegeocodeResult(query, real.getFromLocation(query)) to AMapException.CODE_AMAP_SUCCESS } catch (e: AMapException) { null to e.errorCode }
        deliver { listener?.onRegeocodeSearched(answer.first, answer.second) }
    }
}
