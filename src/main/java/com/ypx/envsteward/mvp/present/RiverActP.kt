/*
 * Presenter for the RiverActC view that holds the shared Model and a nullable app version, with no
 * methods of its own.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.response.AppVersionBean
import com.ypx.envsteward.mvp.contract.RiverActC
import com.ypx.envsteward.mvp.model.Model

class RiverActP : BaseRxLifePresenter<RiverActC.IView>(), RiverActC.IPresenter {
    private val model = Model
    var appVersion: AppVersionBean? = null
}
