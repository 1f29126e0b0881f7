/*
 * Wraps the application context held by MyAppLication.instance so callers without a Context can
 * load string resources, show long toasts and build bold spans. The two show overloads hand the
 * toast to ThreadUtil.onMainThread, so they can be called from any thread. The showTop overloads
 * build and show their toast directly on the calling thread and place it a quarter of the display
 * height below the top edge. The getString overloads delegate to the application context; the
 * second passes its varargs through as format arguments.
 */
package com.ypx.envsteward.util.app

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Gravity
import android.widget.Toast

import com.ypx.envsteward.MyAppLication
import com.ypx.envsteward.util.ThreadUtil

/**
 *===字符串与Toast工具类===（用于get字符串传到其他类用到context）
 *1、显示一段文本（任意线程都可显示tost）
 *2、get一段文本 R.string.app_name var appName = StringUtils.getString(R.string.app_name)
 *3、在手机正上方出现Toast提示
 *4、文本加粗--传入对应文本字符串
 */

object StringUtils {
    /**
     * 任意线程都可调用
     * toast只能显示在主UI线程
     * 用主线工具类提供的方法
     */
    fun show(message: String?) {
        // The toast is both created and shown inside the runnable, so no toast work runs on the
        // caller's thread.
        ThreadUtil.onMainThread(Runnable {
            Toast.makeText(
                    MyAppLication.instance,
                    message,
                    Toast.LENGTH_LONG).show() })
    }

    /**
     * 任意线程都可调用
     * toast只能显示在主UI线程
     * 用主线工具类提供的方法
     */
    fun show(resId: Int) {
        ThreadUtil.onMainThread(Runnable {
            Toast.makeText(
                    MyAppLication.instance,
                    MyAppLication.instance.getText(resId),
                    Toast.LENGTH_LONG).show()
        })
    }

    /**
     * 字符串缓存中获取字符串（原生提供）
     */
    fun getString(resId: Int): String {
        return MyAppLication.instance.getString(resId)
    }

    /**
     * 字符串缓存中获取字符串（自己重写）
     */
    fun getString(resId: Int, vararg formatArgs: Any): String {
        // The spread operator forwards formatArgs as separate arguments rather than as one array
        // object.
        return MyAppLication.instance.getString(resId, *formatArgs)
    }

    /**
     * 读取清单文件的元数据信息后返回对应字符串
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getMetaDataString(resId: Int): String {
        MyAppLication.instance.applicationContext.packageManager
                .getApplicationInfo(
                        MyAppLication.instance.applicationContext.packageName,
                        PackageManager.GET_META_DATA
                )
        return MyAppLication.instance.getString(resId)
    }

    /**
     * 离顶部距离
     */
    fun showTop(activity: Activity, resId: Int) {
        //获取屏幕高度
        val height = activity.windowManager.defaultDisplay.height
        val toast = Toast.makeText(MyAppLication.instance, MyAppLication.instance.getText(resId), Toast.LENGTH_LONG)
        // Example: a display 1920 pixels high gives a y offset of 480, measured down from the top
        // gravity; integer division drops any remainder.
        toast.setGravity(Gravity.TOP, 0, height / 4)//高度为整个屏幕的四分之一
        toast.show()
    }

    /**
     * 离顶部距离
     */
    fun showTop(activity: Activity, message: String) {
        //获取屏幕高度
        val height = activity.windowManager.defaultDisplay.height
        val toast = Toast.makeText(MyAppLication.instance, message, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.TOP, 0, height / 4)//高度为整个屏幕的四分之一
        toast.show()
    }

    /**
     * 字体加粗
     */
    fun stringBold(start: Int, end: Int, text: String): SpannableString {
        val spanText = SpannableString(text)
        // start is inclusive and end is exclusive, so start 0 and end 3 on "Hello" bolds "Hel".
        // EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text later inserted at either
        // boundary.
        spanText.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanText
    }
}
