/*
 * Huawei push receiver whose only handler, onToken, logs the delivered device token without
 * storing it.
 */
package com.ypx.envsteward.receiver

import android.content.Context
import android.os.Bundle
import com.huawei.hms.support.api.push.PushReceiver
import timber.log.Timber

class HuaweiPushRevicer : PushReceiver() {
    override fun onToken(context: Context?, tokenIn: String?, extras: Bundle?) {
        Timber.e("友盟注册deviceToken--华为--成功-->  " + tokenIn)
    }
}
