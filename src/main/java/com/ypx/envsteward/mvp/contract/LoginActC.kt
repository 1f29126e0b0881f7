/*
 * Declares the login contract: the presenter takes a name and password, and the view gets a
 * loading state and a success callback.
 */
package com.ypx.envsteward.mvp.contract

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface LoginActC {
    interface IView : IViewContract {
        fun loadingDialog(isShow: Boolean)
        fun loginSuccess()
    }

    interface IPresenter : IPresenterContract {
        /**
         * Both credentials are non-null Strings.
         */
        fun login(name: String, password: String)
    }
}
