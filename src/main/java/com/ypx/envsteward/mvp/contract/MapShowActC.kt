/*
 * Defines the contract for a map display whose presenter reads an Intent and returns string data
 * by type and a nullable LatLng.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.amap.api.maps.model.LatLng
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface MapShowActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
    }

    interface IPresenter : IPresenterContract {
        fun setIntent(intent: Intent)
        /**
         * The returned String may be null.
         */
        fun getData(type: String): String?
        fun getLadling(): LatLng?
    }
}
