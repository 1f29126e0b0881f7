/*
 * Presenter for the DemoDetailActC screen; it holds Model and adds nothing beyond its base class.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.mvp.contract.DemoDetailActC
import com.ypx.envsteward.mvp.model.Model

//DemoDetailActC 界面的业务逻辑实现
class DemoDetailActP : BaseRxLifePresenter<DemoDetailActC.IView>(), DemoDetailActC.IPresenter {
    private val model = Model
}
