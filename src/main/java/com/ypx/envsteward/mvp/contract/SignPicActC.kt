/*
 * Pairs a view contract with loading and upload-succeeded callbacks with a presenter contract. The
 * presenter reads an Intent, returns a nullable sign URL and type, and uploads a java.io.File.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import java.io.File
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface SignPicActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun upSucceed()
    }
    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun getSignUrl():String?
        fun getSignType():String?
        fun  upSign(file: File)
    }
}
