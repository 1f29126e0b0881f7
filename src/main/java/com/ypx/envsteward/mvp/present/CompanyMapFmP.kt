/*
 * Presenter for a company map screen. It remembers the company and map position last picked, plus
 * a click start time, and runs two requests. getCompanyList fetches companies filtered by name and
 * industry code, turns each one into a RegionItem at its coordinates, and hands the list to the
 * view's showDot, with the loading dialog shown and hidden around it. getIndustries loads industry
 * categories one level at a time and packs them into Province, City, County or Street objects for
 * the matching receiver. Call setUseSearchIndustryCode before getCompanyList, because the stored
 * code is read when the request is built.
 */
package com.ypx.envsteward.mvp.present

import android.net.Uri
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.CompanyBean
import com.ypx.envsteward.data.bean.IndustriesBean
import com.ypx.envsteward.data.bean.RegionItem
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.listen.AddressProvider
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.CompanyMapFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import timber.log.Timber

class CompanyMapFmP : BaseRxLifePresenter<CompanyMapFmC.IView>(), CompanyMapFmC.IPresenter {
    /**
     * Null until setOutlet runs; getCp uses !! and throws if it is called first.
     */
    private var clickCompanyBean: CompanyBean? = null
    /**
     * Starts at 0.0, so getBeforeClickTime returns its argument unchanged until setFirstClickTime
     * is called.
     */
    private var firstClickTime = 0.0
    private val model: Model = Model
    /**
     * An empty value means no industry filter. It goes into the query string as is, without URL
     * encoding.
     */
    private var industryCode = ""

    override fun setOutlet(companyBean: CompanyBean) {
        clickCompanyBean = companyBean
    }

    override fun getCp(): CompanyBean {
        return clickCompanyBean!!
    }

    override fun setFirstClickTime(firstClickDate: Double) {
        this.firstClickTime = firstClickDate
    }

    override fun setUseSearchIndustryCode(useCode: String) {
        industryCode = useCode
    }

    override fun getBeforeClickTime(date2: Double): Double {
        return date2 - firstClickTime
    }

    /**
     * Public and null until setPosition runs; getPosition throws if it is read first.
     */
    var latLng: LatLng? = null

    override fun setPosition(rt: LatLng) {
        latLng = rt
    }

    override fun getPosition(): LatLng {
        return latLng!!
    }

    override fun getCompanyList(initData: String, editName: String) {
        // In search mode a name or an industry code is required
        if (!(initData == "search1" || initData == "search2") || editName != "" || industryCode != "") {
            implement { mvpView!!.loadingDialog(true) }
            // Only the name passes through Uri.encode, so spaces or & in it cannot break the
            // query.
            model.get("许可证监管--获取所有企业",
                ApiManager.GET_PWXKZ_COMPANIES + "?name=" + Uri.encode(editName) + "&industryCode=" + industryCode,
                object : ICallBack {
                    override fun onResponse(call: Call?, response: BaseReponseBean) {
                        // The dialog is closed before parsing, so it is already gone if the
                        // parsing below throws.
                        implement { mvpView!!.loadingDialog(false) }
                        JsonUtil.initGson()
                        val type = object : TypeToken<List<CompanyBean?>?>() {}.type
                        val r = Gson()
                        val list: List<CompanyBean> =
                            r.fromJson(response.data!!.toString(), type)
                        Timber.e("请求数量=" + list.size)
                        val data = ArrayList<RegionItem>()
                        for (bean in list) {
                            // A null latitude or longitude throws here and aborts the whole list,
                            // so showDot is not called.
                            val n = LatLng(bean.latitude!!.toDouble(), bean.longitude!!.toDouble(), false)
                            data.add(
                                RegionItem(
                                    n,
                                    "",
                                    bean,
                                    "企业"
                                )
                            )
                        }
                        // All companies are sent in one call, each RegionItem with an empty second
                        // field and the type label 企业.
                        implement { mvpView!!.showDot(data) }
                    }

                    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                        // On failure the view only gets its dialog closed and the map dots are
                        // left as they were.
                        StringUtils.show("$retMsg $retCode")
                        implement { mvpView!!.loadingDialog(false) }
                    }
                })
        } else {
            StringUtils.show("请输入查询条件或选择行业类别")
        }
    }

    override fun getIndustries(
        idCode: String?,
        rank: String,
        addressReceiverProvince: AddressProvider.AddressReceiver<Province>?,
        addressReceiverCity: AddressProvider.AddressReceiver<City>?,
        addressReceiverCounty: AddressProvider.AddressReceiver<County>?,
        addressReceiverStreet: AddressProvider.AddressReceiver<Street>?
    ) {
        // idCode is added without encoding; a null idCode becomes the text "null" in the query.
        model.get("许可证监管--获取行业分类",
            ApiManager.GET_INDUSTRIES + "?code=" + idCode,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    JsonUtil.initGson()
                    val type = object : TypeToken<List<IndustriesBean?>?>() {}.type
                    val r = Gson()
                    val data: List<IndustriesBean> =
                        r.fromJson(response.data!!.toString(), type)
                    // Each rank fills only its own receiver. A rank outside the four levels parses
                    // the data but sends nothing.
                    when (rank) {
                        "一级" -> {
                            val p1 = ArrayList<Province>()
                            for (bean in data) {
                                val p = Province()
                                p.id = bean.code
                                // The visible name carries the code, for example name "A" and code
                                // "13" give "A(13)", while id keeps the bare code for the next
                                // level's request.
                                p.name = bean.name + "(" + bean.code + ")"
                                p.fullName = bean.label
                                p1.add(p)
                            }
                            // The receiver for the requested rank must be non-null; the other
                            // three may be null.
                            addressReceiverProvince!!.send(p1)
                        }
                        "二级" -> {
                            val c2 = ArrayList<City>()
                            for (bean in data) {
                                val c = City()
                                // The requested parent code is stored as the parent id, linking
                                // each second-level item to the first-level entry it came from.
                                c.province_id = idCode
                                c.id = bean.code
                                c.name = bean.name + "(" + bean.code + ")"
                                c.fullName = bean.label
                                c2.add(c)
                            }
                            addressReceiverCity!!.send(c2)
                        }
                        "三级" -> {
                            val c3 = ArrayList<County>()
                            for (bean in data) {
                                val c = County()
                                c.city_id = idCode
                                c.id = bean.code
                                c.name = bean.name + "(" + bean.code + ")"
                                c.fullName = bean.label
                                c3.add(c)
                            }
                            addressReceiverCounty!!.send(c3)
                        }
                        "四级" -> {
                            val s = ArrayList<Street>()
                            for (bean in data) {
                                val c = Street()
                                c.county_id = idCode
                                c.id = bean.code
                                c.name = bean.name + "(" + bean.code + ")"
                                c.fullName = bean.label
                                s.add(c)
                            }
                            addressReceiverStreet!!.send(s)
                        }
                    }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    // No receiver is called on failure, so whatever is waiting for this level gets
                    // no list.
                    StringUtils.show("$retMsg $retCode")
                }
            })
    }
}
