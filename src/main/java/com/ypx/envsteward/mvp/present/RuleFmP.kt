/*
 * Presenter for the RuleFmC contract, adding nothing beyond BaseRxLifePresenter's own behaviour.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.mvp.contract.RuleFmC

class RuleFmP : BaseRxLifePresenter<RuleFmC.IView>(), RuleFmC.IPresenter {

}
