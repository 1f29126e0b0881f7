/*
 * Builds a request body describing the running app and device, filling every property once when
 * the object is constructed and never refreshing it afterwards. The values come from the
 * application instance, SystemUtil and the network interfaces. networkType is set to "0" unless a
 * caller changes it. getBean hands back this same object, so the values set here are what
 * BaseRequestBean callers see.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.MyAppLication
import com.ypx.envsteward.base.BaseRequestBean
import com.ypx.envsteward.util.SystemUtil
import java.net.NetworkInterface

class DeviceInfoBean : BaseRequestBean() {
    override fun getBean(): BaseRequestBean = this
    /**
     * app版本号
     */
    var appVersion: String = MyAppLication.instance.versionName

    /**
     * 手机品牌(SystemUtil.getDeviceBrand())
     */
    var deviceBrand: String = SystemUtil.getDeviceBrand()

    /**
     * 手机制造商厂家(SystemUtil.getDeviceManufacturer())
     */
    var deviceName: String = SystemUtil.getDeviceManufacturer()

    /**
     * 手机型号(SystemUtil.getSystemModel())
     */
    var deviceVersion: String = SystemUtil.getSystemModel()

    /**
     * IMEI
     */
    var imei: String? = SystemUtil.getIMEI()

    /**
     * IP地址(调用方法SystemUtil.getIPAddress())
     */
    var ip: String = SystemUtil.getIPAddress()

    /**
     * 设备mac地址
     */
    var macAddr: String = readMacAddress()

    /**
     * Takes the first interface that is not loopback and has a non-empty hardware address, then
     * formats each byte as two uppercase hex digits joined by colons, so bytes 0x0A, 0x1B give
     * "0A:1B". If no interface matches or any exception is thrown, it returns an empty string.
     */
    private fun readMacAddress(): String = try {
        NetworkInterface.getNetworkInterfaces()?.toList()
            ?.firstOrNull { !it.isLoopback && it.hardwareAddress?.isNotEmpty() == true }
            ?.hardwareAddress?.joinToString(":") { "%02X".format(it) } ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * 当前联网的类型
     * 0:无联网
     *
     * 1:2G
     *
     * 2:3G
     *
     * 3:4G
     *
     * 4:5G
     *
     * 5:wifi
     *
     * 6:有线宽带（航信）
     */
    var networkType: String = "0"

    /**
     * 手机的系统类型（1、安卓系统2、苹果系统3、window系统）   取值为1
     */
    var osType: String = "1"

    /**
     * 系统版本号
     */
    var osVersion: String = SystemUtil.getSystemVersion()

    /**
     * 推送的deviceToken，固定传""
     */
    var pushDeviceToken: String = ""

    /**
     * 备注
     */
    var remarks: String = ""
}
