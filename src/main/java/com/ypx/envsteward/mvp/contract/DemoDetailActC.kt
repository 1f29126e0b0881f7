/*
 * Both interfaces are empty, so the contract only names the base view and presenter contracts.
 */
package com.ypx.envsteward.mvp.contract

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface DemoDetailActC {
    interface IView : IViewContract {

    }

    interface IPresenter : IPresenterContract {

    }
}
