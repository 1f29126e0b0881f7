/*
 * Pairs an empty view contract with a presenter contract that declares two methods, getUpDate and
 * getGuangGao, both returning Unit.
 */
package com.ypx.envsteward.mvp.contract

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface SplashActC {
    interface IView : IViewContract {

    }
    interface IPresenter : IPresenterContract {
        fun getUpDate()
        fun getGuangGao()
    }
}
