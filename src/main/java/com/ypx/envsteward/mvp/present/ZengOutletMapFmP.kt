/*
 * Presenter for the outlet map: getLatLngData builds a filtered query, fetches outlet points
 * through Model, turns each into a RegionItem marker and passes the list to the view's showDot.
 * The loading dialog is shown before the request and hidden on both success and failure, all view
 * calls going through implement. Separately it keeps the last clicked outlet and a first-click
 * time, so the view can measure the gap between clicks.
 */
package com.ypx.envsteward.mvp.present

import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.LatLngMapBean
import com.ypx.envsteward.data.bean.RegionItem
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.ZengOutletMapFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import timber.log.Timber
import android.net.Uri

class ZengOutletMapFmP : BaseRxLifePresenter<ZengOutletMapFmC.IView>(), ZengOutletMapFmC.IPresenter {

    /**
     * Time of the first click, 0.00 until setFirstClickTime is called.
     */
    private var date1 = 0.00
    private var clickLatLngMapBeanBean: LatLngMapBean? = null


    override fun setOutlet(latLngMapBean: LatLngMapBean) {
        clickLatLngMapBeanBean = latLngMapBean
    }

    override fun getOutlet(): LatLngMapBean? {
        return clickLatLngMapBeanBean
    }

    override fun setFirstClickTime(firstClickDate: Double) {
        date1 = firstClickDate
    }

    /**
     * With a first click at 1000.0 and date2 of 1350.0 this returns 350.0; if no first click was
     * set, it returns date2 unchanged.
     */
    override fun getBeforeClickTime(date2: Double): Double {
        return date2 - date1
    }

    private val model = Model

    override fun getLatLngData(name: String, town: String, outletType: String, correctInfoes: String, river: String, status: String) {
        implement {
            getMvpView().loadingDialog(true)
        }
        // town is a JSON array of district names, each one added as its own districts parameter
        var queryString = "?name=${Uri.encode(name)}&dischargedRiverName=${Uri.encode(river)}"
        var locationString=""
        // An empty town adds no districts parameters and also clears the list kept from an earlier
        // call.
        if (town == "") {
            mTownList.clear()
        } else {
            JsonUtil.initGson()
            val listType = object : TypeToken<List<String>>() {}.type
            mTownList = Gson().fromJson(town, listType)
            Timber.e("我的地址列表=" + Gson().toJson(mTownList))
            // For ["A","B"] this yields "&districts=A&districts=B"; empty entries are skipped.
            for (townStr in mTownList) {
                if (townStr != "" && townStr != null) {
                    locationString += "&districts=${Uri.encode(townStr)}"
                }
            }
        }
        // The remaining filters are URL-encoded, so empty values are still sent as empty
        // parameters.
        queryString += "$locationString&outletTypeCode=${Uri.encode(outletType)}&correctInfo=${Uri.encode(correctInfoes)}&status=${Uri.encode(status)}"

        model.get("获取排污口坐标点", ApiManager.GET_OUTLET_RIVERS_MAP + queryString, object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement {
                    getMvpView().loadingDialog(false)
                }
                JsonUtil.initGson()
                val listType = object : TypeToken<List<LatLngMapBean>>() {}.type
                // The data field is turned into a string before being parsed as a list of points.
                val list = Gson().fromJson<List<LatLngMapBean>>("${response.data}", listType)
                Timber.e("请求数量=" + list.size)
                val regions = ArrayList<RegionItem>()
                for (bean in list) {
                    // The point uses the latitudeGao/longitudeGao fields; false turns off AMap's
                    // coordinate range check.
                    val latLng = LatLng(bean.latitudeGao!!.toDouble(), bean.longitudeGao!!.toDouble(), false)
                    // Each marker carries its bean and the same fixed type label.
                    regions.add(RegionItem(latLng, "", bean, "增城排污口"))
                }
                implement {
                    getMvpView().showDot(regions)
                }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement {
                    getMvpView().loadingDialog(false)
                }
                // The failure toast shows the message followed by the return code.
                StringUtils.show("$retMsg $retCode")
            }
        })
    }

    /**
     * Replaced by each call that passes a non-empty town.
     */
    private var mTownList = mutableListOf<String>()
}
