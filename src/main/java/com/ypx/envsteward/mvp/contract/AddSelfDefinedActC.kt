/*
 * Defines a minimal MVP contract: the presenter takes an Intent and a name/value pair, and the
 * view gets loading and success callbacks.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface AddSelfDefinedActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun addSucceed()
    }

    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        /**
         * Both name and value are non-null Strings.
         */
        fun addSelfDefined(name: String, value: String)
    }
}
