/*
 * Binds HomeFmC's view to the base presenter and adds no members.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.mvp.contract.HomeFmC

class HomeFmP : BaseRxLifePresenter<HomeFmC.IView>(), HomeFmC.IPresenter
