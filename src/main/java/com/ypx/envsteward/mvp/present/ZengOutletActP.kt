/*
 * Presenter for ZengOutletActC with no members, so whatever behavior it has comes from
 * BaseRxLifePresenter.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.mvp.contract.ZengOutletActC

class ZengOutletActP: BaseRxLifePresenter<ZengOutletActC.IView>(),ZengOutletActC.IPresenter {
}
