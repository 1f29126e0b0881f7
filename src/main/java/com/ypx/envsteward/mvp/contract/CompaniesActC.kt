/*
 * Both interfaces are empty, so the contract adds nothing to the base view and presenter
 * contracts.
 */
package com.ypx.envsteward.mvp.contract

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface CompaniesActC {
    interface IView : IViewContract {

    }

    interface IPresenter : IPresenterContract {

    }
}
