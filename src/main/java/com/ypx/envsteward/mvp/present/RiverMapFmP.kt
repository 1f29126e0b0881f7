/*
 * Presenter for a map of river outlet points. It stores the outlet the user last tapped and a
 * first-click time, so the view can measure the gap between two clicks. getLatLngData builds a
 * filtered query and fetches outlet records through Model. It turns each record's coordinates into
 * a RegionItem and hands the list to the view's showDot. The loading dialog opens before the
 * request and closes in both the response and the failure callbacks.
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
import com.ypx.envsteward.mvp.contract.RiverMapFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import android.net.Uri
import okhttp3.Call
import timber.log.Timber

class RiverMapFmP:BaseRxLifePresenter<RiverMapFmC.IView>(), RiverMapFmC.IPresenter {
    private var clickLatLngMapBeanBean: LatLngMapBean? = null
    private var date1 = 0.0
    private val model = Model

    override fun setOutlet(latLngMapBean: LatLngMapBean) {
        clickLatLngMapBeanBean = latLngMapBean
    }

    override fun getOutlet(): LatLngMapBean? {
        return clickLatLngMapBeanBean
    }
    override fun setFirstClickTime(firstClickDate: Double) {

        date1= firstClickDate

    }
    /**
     * Subtracts the stored first-click time from date2, for example 1350.0 - 1000.0 = 350.0. If
     * setFirstClickTime was never called, date1 is still 0.0, so date2 comes back unchanged.
     */
    override fun getBeforeClickTime(date2: Double):Double {
        return date2- date1
    }


    private var mTownList= mutableListOf<String>()

    override fun getLatLngData(name:String,town:String,outletType:String,correctInfoes:String,statuse:String,river:String) {
        implement {
            mvpView.loadingDialog(true)
        }
        // Each filter value is percent-encoded so spaces or '&' in user input cannot split the
        // query. Only nameStr carries the leading '?', so it must come first when the URL is
        // joined.
        var nameStr = "?name=${Uri.encode(name)}"
        var riverStr = "&dischargedRiverName=${Uri.encode(river)}"
        var outletTypeStr = "&outletTypeCode=${Uri.encode(outletType)}"
        var correctInfoesStr = "&correctInfo=${Uri.encode(correctInfoes)}"
        var stateStr = "&status=${Uri.encode(statuse)}"
       var   townStr=""
        // town is a JSON array of strings; an empty string means no district filter, and the
        // previous list is cleared.
        if (town==""){
            mTownList.clear()
        }else{
            JsonUtil.initGson()
            val listType = object : TypeToken<List<String>>() {

            }.type
            // A malformed JSON string makes Gson throw here, before any request is sent.
            mTownList= Gson().fromJson(town,listType)
            Timber.e("我的地址列表=${Gson().toJson(mTownList)}")
            // Each non-empty entry becomes a repeated parameter, so ["A","B"] yields
            // "&districts=A&districts=B".
            for (s in mTownList){
                if (s == "" || s == null) continue
               townStr+="&districts=$s"
            }
        }

        model.get("获取入河口坐标点", ApiManager.GET_RIVER_OUTLET_STATUS+ nameStr+riverStr+townStr+outletTypeStr+correctInfoesStr+stateStr, object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement {
                    mvpView.loadingDialog(false)
                }
                JsonUtil.initGson()
                val listType = object : TypeToken<List<LatLngMapBean>>() {

                }.type
                var mList: List<LatLngMapBean> = Gson().fromJson("${response.data}", listType)
                Timber.e("请求数量=" + mList.size)
                val mutableList = mutableListOf<RegionItem>()
                for (bean in mList) {
                    val latitude = bean.latitudeGao!!.toDouble()
                    val longitude = bean.longitudeGao!!.toDouble()
                    val latLng = LatLng(latitude, longitude, false)//定义一个坐标点
                    mutableList.add(RegionItem(latLng, "", bean,"入河口"))//把坐标点加入集合中
                }
                implement {
                    mvpView.showDot(mutableList)
                }

            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement {
                    mvpView.loadingDialog(false)
                }
                StringUtils.show("$retMsg $retCode")
            }
        })

    }



}
