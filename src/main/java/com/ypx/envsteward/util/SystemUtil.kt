/*
 * Reads device facts from Build, TelephonyManager and the network interfaces. The two lookups that
 * can fail catch every exception and return null or "" instead of throwing.
 */
package com.ypx.envsteward.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.ypx.envsteward.MyAppLication
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * 设备信息
 */
object SystemUtil {
    /** 手机品牌 */
    fun getDeviceBrand(): String = Build.BRAND

    /** 手机制造商 */
    fun getDeviceManufacturer(): String = Build.MANUFACTURER

    /** 手机型号 */
    fun getSystemModel(): String = Build.MODEL

    /** 系统版本，如 "10" */
    fun getSystemVersion(): String = Build.VERSION.RELEASE

    /** IMEI；没有电话权限或系统不再开放（Android 10 起）时为 null */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(): String? = try {
        (MyAppLication.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
    } catch (e: Exception) {
        // On Android 10 and later, reading deviceId throws SecurityException for ordinary apps,
        // which ends up here.
        null
    }

    /** 本机第一个非回环的 IPv4 地址，没有时为 "" */
    fun getIPAddress(): String = try {
        // Interfaces are checked in the order the system lists them. With Wi-Fi and mobile data
        // both up, the result is whichever address comes first.
        NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
