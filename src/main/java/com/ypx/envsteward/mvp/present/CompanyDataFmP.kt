/*
 * Fetches company lists and industry categories over HTTP through Model, parses the JSON payload
 * into bean lists, and hands the results back either to the view or to address-style receivers.
 * The industry code stored by setUseSearchIndustryCode is kept in the presenter and added to every
 * later company query, so it must be set before getCompanyList to take effect. Industry levels are
 * mapped onto the Province, City, County and Street types, one level per call, each keyed by its
 * parent code.
 */
package com.ypx.envsteward.mvp.present

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.CompanyBean
import com.ypx.envsteward.data.bean.IndustriesBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.listen.AddressProvider
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.CompanyDataFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class CompanyDataFmP : BaseRxLifePresenter<CompanyDataFmC.IView>(), CompanyDataFmC.IPresenter {

    private val model = Model
    /**
     * Starts empty, which means no industry filter; it is sent as is in the company query string.
     */
    private var industryCode = "" // 所用的搜索行业分类的编码

    override fun setUseSearchIndustryCode(useCode: String) {
        industryCode = useCode
    }

    override fun getCompanyList(initData: String, editName: String) {
        // A search with no name and no industry gives a toast and sends no request; any other
        // initData value skips this check, so an empty query can still be sent.
        if (initData == "search" && editName == "" && industryCode == "") {
            StringUtils.show("请输入查询条件或选择行业类别")
            return
        }
        // The dialog opened here is closed in both onResponse and onFailure, so every request path
        // clears it.
        implement { mvpView.loadingDialog(true) }
        // The name is URL-encoded here, but the industry code is appended as it is.
        model.get("许可证监管--获取所有企业", ApiManager.GET_PWXKZ_COMPANIES + "?name=" + Uri.encode(editName) + "&industryCode=" + industryCode, object : ICallBack {

            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                JsonUtil.initGson()
                val type = object : TypeToken<MutableList<CompanyBean>>() {}.type
                val gson = Gson()
                // The data field is turned back into a string and parsed as a list, so the server
                // must return a JSON array of company objects.
                val list = gson.fromJson<MutableList<CompanyBean>>(response.data!!.toString(), type)
                implement { mvpView.showData(list) }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                // The toast joins the message and the code with a space, so a null message shows
                // as "null 0" when the code is 0.
                StringUtils.show(retMsg.toString() + " " + retCode)
                implement { mvpView.loadingDialog(false) }
            }

        })
    }

    /**
     * Only the receiver that matches rank is used, and it must be non-null. For the second rank
     * and below, idCode is the parent code and is stored on each child item.
     */
    override fun getIndustries(
        idCode: String?,
        rank: String,
        addressReceiverProvince: AddressProvider.AddressReceiver<Province>?,
        addressReceiverCity: AddressProvider.AddressReceiver<City>?,
        addressReceiverCounty: AddressProvider.AddressReceiver<County>?,
        addressReceiverStreet: AddressProvider.AddressReceiver<Street>?,
    ) {

        // Assigned only inside onResponse, so it is read only after a successful reply.
        lateinit var industries: MutableList<IndustriesBean>

        model.get("许可证监管--获取行业分类", ApiManager.GET_INDUSTRIES + "?code=" + idCode, object : ICallBack {

            override fun onResponse(call: Call?, response: BaseReponseBean) {
                JsonUtil.initGson()
                val type = object : TypeToken<MutableList<IndustriesBean>>() {}.type
                val gson = Gson()
                industries = gson.fromJson(response.data!!.toString(), type)
                // The rank label chooses which address type to build; any label not listed here
                // sends nothing to any receiver.
                when (rank) {
                    "一级" -> {
                        val list: MutableList<Province> = ArrayList()
                        industries.forEach {
                            val province = Province()
                            province.id = it.code
                            // The display name appends the code, so an item named "Mining" with
                            // code "B" shows as "Mining(B)". The full label goes into fullName.
                            province.name = it.name + "(" + it.code + ")"
                            province.fullName = it.label
                            list.add(province)
                        }
                        addressReceiverProvince!!.send(list)
                    }
                    "二级" -> {
                        val list: MutableList<City> = ArrayList()
                        industries.forEach {
                            val city = City()
                            // The parent industry code is stored as the link back to the level
                            // above.
                            city.province_id = idCode
                            city.id = it.code
                            city.name = it.name + "(" + it.code + ")"
                            city.fullName = it.label
                            list.add(city)
                        }
                        addressReceiverCity!!.send(list)
                    }
                    "三级" -> {
                        val list: MutableList<County> = ArrayList()
                        industries.forEach {
                            val county = County()
                            county.city_id = idCode
                            county.id = it.code
                            county.name = it.name + "(" + it.code + ")"
                            county.fullName = it.label
                            list.add(county)
                        }
                        addressReceiverCounty!!.send(list)
                    }
                    "四级" -> {
                        val list: MutableList<Street> = ArrayList()
                        industries.forEach {
                            val street = Street()
                            street.county_id = idCode
                            street.id = it.code
                            street.name = it.name + "(" + it.code + ")"
                            street.fullName = it.label
                            list.add(street)
                        }
                        addressReceiverStreet!!.send(list)
                    }
                }
            }

            // Unlike getCompanyList, this method shows no loading dialog, so a failure only shows
            // a toast.
            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                StringUtils.show(retMsg.toString() + " " + retCode)
            }
        })
    }


}
