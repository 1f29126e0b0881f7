/*
 * Pairs a view contract that takes a loading flag with a presenter contract that reads an Intent
 * and returns a picture path, a URL and a file name, each as a nullable String.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface ShowPicDownActC {
    interface IView : IViewContract {
        fun  loadingDialog(b:Boolean)
    }
    interface IPresenter : IPresenterContract {
        fun getPicPath():String?
        fun getPicUrl():String?
        fun getFileName():String?
        fun setIntentData(intent: Intent)
    }
}
