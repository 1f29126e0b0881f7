/*
 * Presenter for the companies contract. It only holds a Model reference and a nullable
 * AppVersionBean that starts as null.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.response.AppVersionBean
import com.ypx.envsteward.mvp.contract.CompaniesActC
import com.ypx.envsteward.mvp.model.Model

class CompaniesActP : CompaniesActC.IPresenter, BaseRxLifePresenter<CompaniesActC.IView>() {

    private val model = Model
    var appVersion: AppVersionBean? = null
}
