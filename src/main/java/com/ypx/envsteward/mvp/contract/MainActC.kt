/*
 * Defines the contract for a screen whose presenter runs getUpApk and whose view shows an
 * AppVersionBean.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.response.AppVersionBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface MainActC {
    interface IView : IViewContract {
        /**
         * Receives a non-null AppVersionBean.
         */
        fun showVersion(version: AppVersionBean)
    }

    interface IPresenter : IPresenterContract {
        fun getUpApk()
    }
}
