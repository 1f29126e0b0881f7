/*
 * Plain holder of the signed parameters a client needs to launch a payment, each null until
 * filled.
 */
package com.ypx.envsteward.data.response

import com.ypx.envsteward.base.BaseRequest

/**
 * 微信预支付订单
 */
class WXPreOrderRequestBean : BaseRequest {
    var appId: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var paySign: String? = null
    var timeStamp: String? = null
    var nonceStr: String? = null
    var signType: String? = null
}
