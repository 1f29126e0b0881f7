/*
 * Defines the contract for a form whose presenter submits content and phone strings and whose view
 * gets loading and success callbacks.
 */
package com.ypx.envsteward.mvp.contract

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface OpinionActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun succeed()
    }

    interface IPresenter : IPresenterContract {
        /**
         * Both strings are non-null.
         */
        fun submit(contentStr: String, phoneStr: String)
    }
}
