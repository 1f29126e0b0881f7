/*
 * Presenter for the SplashActC contract: it extends BaseRxLifePresenter with a SplashActC.IView
 * and overrides the contract's getGuangGao and getUpDate methods.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.mvp.contract.SplashActC
import com.ypx.envsteward.mvp.model.Model

class SplashActP : BaseRxLifePresenter<SplashActC.IView>(), SplashActC.IPresenter {

   private val model = Model


    override fun getGuangGao() {
        TODO("not implemented")
    }

    override fun getUpDate() {
        TODO("not implemented")
    }
}
