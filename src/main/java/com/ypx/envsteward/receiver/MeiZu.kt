/*
 * Meizu push receiver subclass with an onToken method that only logs the given token.
 */
package com.ypx.envsteward.receiver

import android.content.Context
import android.os.Bundle
import org.android.agoo.mezu.MeizuPushReceiver
import timber.log.Timber

class MeiZu : MeizuPushReceiver() {
    fun onToken(context: Context?, token: String?, extras: Bundle?) {
        Timber.e("友盟注册deviceToken--魅族--成功-->  $token")
    }
}
