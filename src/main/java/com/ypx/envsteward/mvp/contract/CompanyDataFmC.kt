/*
 * Sets the contract for a fragment that lists CompanyBean entries. The presenter takes an industry
 * code, a region lookup and a search by two strings, while the view shows the list, a no-data tip
 * or a loading state.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.CompanyBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.listen.AddressProvider
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface CompanyDataFmC {
    interface IView : IViewContract {
        fun noDataTip()
        fun loadingDialog(b: Boolean)
        fun showData(companyList: List<CompanyBean>)
    }

    interface IPresenter : IPresenterContract {
        /**
         * Takes a single non-null code String.
         */
        fun setUseSearchIndustryCode(useCode:String)
        /**
         * idCode is nullable, and each of the four AddressReceiver arguments, typed Province,
         * City, County and Street, may be null, so an implementation must handle any subset being
         * absent.
         */
        fun getIndustries(
            idCode: String?,
            rank: String,
            addressReceiverProvince: AddressProvider.AddressReceiver<Province>?,
            addressReceiverCity: AddressProvider.AddressReceiver<City>?,
            addressReceiverCounty: AddressProvider.AddressReceiver<County>?,
            addressReceiverStreet: AddressProvider.AddressReceiver<Street>?,
        )

        /**
         * Both strings are non-null; an empty editName arrives as an empty string.
         */
        fun getCompanyList(initData: String, editName: String)
    }

}
