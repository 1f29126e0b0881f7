/*
 * Declares empty view and presenter contracts that add no members to IViewContract or
 * IPresenterContract.
 */
package com.ypx.envsteward.mvp.contract

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface RiverActC {
    interface IView : IViewContract {

    }
    interface IPresenter : IPresenterContract {

    }
}
