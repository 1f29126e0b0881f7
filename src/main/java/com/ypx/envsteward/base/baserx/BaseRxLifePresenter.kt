package com.ypx.envsteward.base.baserx

import mvp.ljb.kt.contract.IViewContract
import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * Base of every presenter: view callbacks go through implement, which drops them once the view is
 * gone (destroyed or not yet attached), e.g. when a request answers after the screen closed.
 */
abstract class BaseRxLifePresenter<V : IViewContract> : BaseMvpPresenter<V>() {
    private var destroyed = false

    @get:JvmName("mvpViewProp")
    val mvpView: V
        get() = getMvpView()

    fun implement(block: () -> Unit) {
        if (!destroyed && getMvpView() != null) block()
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }
}
