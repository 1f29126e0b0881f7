/*
 * Declares the contract for a screen that sends old, new and confirmation passwords to the
 * presenter and receives a loading state and a success callback.
 */
package com.ypx.envsteward.mvp.contract

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface ChangePwdActC {
    interface IView : IViewContract {
        fun loadingDialog(isShow: Boolean)
        fun changeSucceed()
    }

    interface IPresenter : IPresenterContract {
        /**
         * Takes all three values as separate Strings.
         */
        fun change(old_pwd:String,new_pwd:String,confirm_pwd:String)
    }
}
