/*
 * Pairs a view contract that receives an AppVersionBean with a presenter contract whose getUpApk
 * returns Unit.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.response.AppVersionBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface UserFmC {
    interface IView : IViewContract {
        fun  showVersion(version:AppVersionBean)
    }
    interface IPresenter : IPresenterContract {
        fun getUpApk()
    }
}
