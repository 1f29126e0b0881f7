/*
 * Posts work to the main looper, so it runs on the UI thread.
 */
package com.ypx.envsteward.util

import android.os.Handler
import android.os.Looper

object ThreadUtil {
    inline fun onMainThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
