/*
 * Starts a WeChat app payment from a prepay order built on the server. pay copies the order's app
 * id, partner id, prepay id, nonce, timestamp and signature into a PayReq and hands it to the
 * WeChat SDK.
 */
package com.ypx.envsteward.util.wxUtils

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ypx.envsteward.data.response.WXPreOrderRequestBean

class WX_Pay(var context: Context) {
    private var req: PayReq? = null

    fun pay(order: WXPreOrderRequestBean) {
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WX_PAY_APP_ID")
        api.registerApp(order.appId)
        req = PayReq()
        req!!.appId = order.appId
        req!!.partnerId = order.partnerid
        req!!.prepayId = order.prepayid
        req!!.nonceStr = order.nonceStr
        req!!.timeStamp = order.timeStamp
        // Sign=WXPay is the fixed package value that WeChat's app-pay protocol expects, so it is
        // not taken from the order.
        req!!.packageValue = "Sign=WXPay"
        req!!.sign = order.paySign
        api.sendReq(req)
    }

}
