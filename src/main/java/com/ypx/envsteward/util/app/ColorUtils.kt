/*
 * Resolves a color resource id to an ARGB value through the application instance, using
 * ContextCompat on API 23 and above and Resources.getColor before that.
 */
package com.ypx.envsteward.util.app

import android.os.Build

import androidx.core.content.ContextCompat

import com.ypx.envsteward.MyAppLication

object ColorUtils {

    fun getColor(color: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(MyAppLication.getInstance(), color)
        }
        return MyAppLication.getInstance().resources.getColor(color)
    }
}
