/*
 * Pairs a title-only view contract with a presenter contract that takes an Intent. It declares the
 * same members as WebTTActC.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface WebActC {
    interface IView : IViewContract {
        fun setTitleName(title_name:String)
    }
    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
    }
}
