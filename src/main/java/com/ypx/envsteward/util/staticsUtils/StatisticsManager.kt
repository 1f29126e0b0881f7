/*
 * Uploads the device's push token to the server. upDevice wraps the token in a DeviceInfoBean,
 * serialises it with toJson and posts it through the shared Model to ApiManager.DEVICEINFO.
 */
package com.ypx.envsteward.util.staticsUtils

import android.util.Log
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.data.request.DeviceInfoBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import okhttp3.Call

object StatisticsManager {
    private var model = Model

    fun upDevice(token: String) {
        val getSimpleBean = DeviceInfoBean()
        getSimpleBean.pushDeviceToken = token
        model.post(
            "form-data",
            "设备信息上传", ApiManager.DEVICEINFO, getSimpleBean.toJson(),
            object : ICallBack {
                // On success this only writes a log line and does not read the response body.
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    Log.e("设备信息上传成功", "设备信息上传成功")
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                }
            }
        )

    }


}
