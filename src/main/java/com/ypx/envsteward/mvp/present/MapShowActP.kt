/*
 * Copies longitude, latitude, townName and outsetName from the launching Intent as strings, so
 * setIntent must run before the other methods. getData returns one of the two names by key, and
 * getLadling turns the stored coordinate strings into a LatLng.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.amap.api.maps.model.LatLng
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.mvp.contract.MapShowActC
import com.ypx.envsteward.ui.activity.MapShowAct
import timber.log.Timber

class MapShowActP : BaseRxLifePresenter<MapShowActC.IView>(),MapShowActC.IPresenter{

    /**
     * 经度
     * */
    private var longitude = ""

    /**
     * 纬度
     * */
    private var latitude = ""

    /**
     * 乡镇
     * */
    private var townName = ""

    /**
     * 村社
     * */
    private var outsetName = ""

    override fun setIntent(intent: Intent) {
        // Each extra must be present, since the !! throws if any of the four is missing.
        longitude = intent.getStringExtra(MapShowAct.LONGITUDE)!!
        latitude = intent.getStringExtra(MapShowAct.LATITUDE)!!
        townName = intent.getStringExtra(MapShowAct.TOWNNAME)!!
        outsetName = intent.getStringExtra(MapShowAct.OUTSETNAME)!!
    }

    override fun getData(str: String): String {
        return when (str) {
            "townName" -> townName
            "outsetName" -> outsetName
            else -> ""
        }
    }

    override fun getLadling(): LatLng {
        Timber.e("经纬度为：$longitude,$latitude")
        val latitudeValue = this.latitude.toDouble()
        val longitudeValue = this.longitude.toDouble()
        return LatLng(latitudeValue,longitudeValue)
    }
}
