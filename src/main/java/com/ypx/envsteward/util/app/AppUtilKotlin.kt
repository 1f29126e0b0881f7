/*
 * Stateless helpers in one singleton object. They cover dp and pixel conversion, byte-count
 * formatting, intents for the store, calls and named activities, TextView compound drawables,
 * TabLayout tab resizing, and image download and saving. The save path runs url2bitmap, then
 * getLocalOrNetBitmap, which opens the URL and uses copy to read it into memory before decoding.
 * Next, save2Album writes a JPEG under external storage, and onSaveSuccess broadcasts a media
 * scan. The only shared state is the private unit suffixes and the 1024-based thresholds read by
 * formatSize and formatSpace.
 */
package com.ypx.envsteward.util.app

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.ypx.envsteward.MyAppLication
import com.ypx.envsteward.R
import com.ypx.envsteward.util.logutil.LogUtils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Field
import java.math.BigDecimal
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

import timber.log.Timber

object AppUtilKotlin {
    /**
     * Rate suffixes appended by formatSize.
     */
    private val BYTESSU = "b/s"
    private val MEGABYTESSU = "MB/s"
    private val KILOBYTESSU = "KB/s"
    private val GIGABYTESSU = "GB/s"

    /**
     * Size suffixes appended by formatSpace.
     */
    private val BYTES = "B"
    private val MEGABYTES = "Mb"
    private val KILOBYTES = "KB"
    private val GIGABYTES = "GB"

    /**
     * Binary thresholds: KILO is 1024, MEGA 1,048,576, GIGA 1,073,741,824; all are Long because
     * KILO is Long.
     */
    private val KILO = 1024L
    private val MEGA = 1024 * KILO
    private val GIGA = 1024 * MEGA

    /**
     * 去掉金额中的".00"
     */
    fun forMtBigDecimal(bd: BigDecimal): BigDecimal {
        val newBd: BigDecimal
        val money = bd.toString()
        LogUtils.d("money = " + money.contains(".00"))

        // Works on the string form, e.g. 12.00 -> "12.00" -> "12" -> BigDecimal 12; a value like
        // 12.50 or 12.005 keeps its scale.
        if (money.endsWith(".00")) {
            val newMoney = money.replace(".00", "")
            newBd = BigDecimal(newMoney)
        } else {
            newBd = bd
        }

        return newBd
    }

    /**
     * Returns the zero-based position of element in the set's iteration order, or -1 when it is
     * absent; the position only has meaning for sets with a stable order such as LinkedHashSet.
     */
    fun indexOf(set: Set<String>, element: String): Int {
        var index = 0
        for (obj in set) {
            if (element == obj) {
                return index
            }
            index++
        }
        return -1
    }


    /**
     * 判断网络
     */
    fun isNetworkConnec(context: Activity): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netWorkInfo = manager.activeNetworkInfo
        // No active network gives false; otherwise the result is the active network's isAvailable
        // flag.
        return if (netWorkInfo != null) {
            netWorkInfo.isAvailable
        } else false
    }

    /**
     * 查看app在app store里的详情
     */
    fun startAppShop(activity: Activity) {
        // If no installed app handles the market: scheme, startActivity throws and the catch shows
        // the you_donot_have_appshop string instead.
        try {
            val uri = Uri.parse("market://details?id=" + MyAppLication.getInstance().packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            StringUtils.show(R.string.you_donot_have_appshop)
            e.printStackTrace()
        }

    }

    /**
     * name must be a fully qualified class name, or Class.forName throws ClassNotFoundException,
     * which is declared for Java callers.
     */
    @Throws(ClassNotFoundException::class)
    fun jumpActivity(activity: Activity, name: String) {
        val c = Class.forName(name)
        activity.startActivity(Intent(activity, c))
    }

    /***
     * 获得屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        val metrics = DisplayMetrics()
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * Binder.getCallingUid gives the uid of the process making the current IPC call, or this
     * process's own uid outside one; getNameForUid maps it to a package name, or null if unknown.
     */
    fun getAppPageNme(context: Context): String? {
        val pm = context.packageManager
        return pm.getNameForUid(Binder.getCallingUid())
    }

    /**
     * 根据手机的分辨率从 dip(像素密度) 的单位 转成为 px
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px 转换成为dip(像素密度)
     */
    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Inverse of dip2px with the same rounding: 28px at density 2.75 gives 10.18 + 0.5,
        // truncated to 10.
        return (pxValue / scale + 0.5f).toInt()
    }

    /****
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        // The attributes object must be assigned back to the window for the new alpha to take
        // effect; 0.0 is fully transparent and 1.0 opaque.
        val lp = activity.window
                .attributes
        lp.alpha = bgAlpha
        activity.window.attributes = lp
    }

    fun getDimens(context: Context, id: Int): Float {
        val dm = context.resources.displayMetrics
        // getDimension returns pixels, so dividing by density gives dp again: a 16dp resource at
        // density 3 gives 48 / 3 = 16.
        return context.resources.getDimension(id) / dm.density
    }

    fun dpToPx(context: Context, dp: Float): Int {
        val dm = context.resources.displayMetrics
        // Same computation and rounding as dip2px.
        return (dm.density * dp + 0.5f).toInt()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setTextDraw(context: Context, text: TextView, id: Int?) {
        if (id != null) {
            // setCompoundDrawables uses the drawable's current bounds, so they are set to its
            // minimum size first; the left, top and bottom slots are cleared either way.
            val drawable = context.resources.getDrawable(id, null)!!
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            text.setCompoundDrawables(null, null, drawable, null)
        } else {
            text.setCompoundDrawables(null, null, null, null)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setTextRLDraw(context: Context, text: TextView, lid: Int?, rid: Int?) {
        val rDrawable: Drawable
        val lDrawable: Drawable
        // The one-argument getDrawable is used below API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            rDrawable = context.resources.getDrawable(rid!!, null)
            lDrawable = context.resources.getDrawable(lid!!, null)

        } else {
            rDrawable = context.resources.getDrawable(rid!!)
            lDrawable = context.resources.getDrawable(lid!!)
        }
        rDrawable.setBounds(0, 0, rDrawable.minimumWidth, rDrawable.minimumHeight)
        lDrawable.setBounds(0, 0, lDrawable.minimumWidth, lDrawable.minimumHeight)
        text.setCompoundDrawables(lDrawable, null, rDrawable, null)
    }

    /**
     * Posting defers the work until after layout, so text widths are known; the first child is
     * cast to LinearLayout and holds one view per tab.
     */
    fun reflex(tabLayout: TabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        //所以这里我们直接采用反射来修改
        tabLayout.post(
                Runnable {
                    try {
                        //拿到tabLayout的mTabStrip属性
                        val field = tabLayout.getChildAt(0) as LinearLayout
                        val dp10 = dip2px(tabLayout.context, 10f)
                        for (i in 0 until field.childCount) {
                            val tabView = field.getChildAt(i)
                            val mTextViewField: Field
                            // Each tab view's private mTextView is read by reflection; a missing
                            // field stops the whole loop in the catch, leaving the remaining tabs
                            // unchanged.
                            mTextViewField = tabView.javaClass.getDeclaredField("mTextView")
                            mTextViewField.isAccessible = true
                            val mTextView = mTextViewField.get(tabView) as TextView
                            tabView.setPadding(0, 0, 0, 0)
                            var width = mTextView.width
                            // A width of 0 means the text hasn't been laid out yet; measure(0, 0)
                            // passes UNSPECIFIED specs, so measuredWidth is its natural width.
                            if (width == 0) {
                                mTextView.measure(0, 0)
                                width = mTextView.measuredWidth
                            }
                            val params = tabView.layoutParams as LinearLayout.LayoutParams
                            // Each tab becomes exactly as wide as its text, with 10dp margins on
                            // both sides.
                            params.width = width
                            params.leftMargin = dp10
                            params.rightMargin = dp10
                            tabView.layoutParams = params
                            tabView.invalidate()
                        }
                    } catch (e: NoSuchFieldException) {
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * 直接拨打电话
     */
    fun callPhone(activity: Activity, phoneNum: String) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it startActivity
        // throws SecurityException to the caller.
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        activity.startActivity(intent)
    }

    /***
     * 将时间格式化为 yyyy-MM-dd HH:mm:ss
     */
    fun getTime(date: Date): String {
        Timber.e("choice date millis: " + date.time)
        // A new formatter per call uses the default locale and time zone and is never shared
        // between threads.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateStr = sdf.format(date)
        return dateStr
    }

    /**
     * Runs the download on the calling thread; a null bitmap from a failed download or undecodable
     * data is skipped quietly, while other exceptions show an error message.
     */
    fun url2bitmap(url: String) {
        Timber.e("保存图片URL $url")
        try {
            val bitmap = getLocalOrNetBitmap(url)
            if (bitmap != null)
                AppUtilKotlin.save2Album(bitmap)
        } catch (e: Exception) {
            LogUtils.e(e)
            StringUtils.show("保存图片错误")
        }
    }

    private fun save2Album(bitmap: Bitmap) {
        // Images go into a fixed folder directly under the external storage root; mkdir creates
        // only that one level.
        val albumPath = File(Environment.getExternalStorageDirectory(), "相册名称")
        if (!albumPath.exists()) albumPath.mkdir()
        // The file is named by the current millisecond timestamp.
        val imageName = System.currentTimeMillis().toString() + ".jpg"
        val imageFile = File(albumPath, imageName)
        try {
            val fos = FileOutputStream(imageFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            // onSaveSuccess broadcasts a media scan so gallery apps can list the new file.
            onSaveSuccess(imageFile)
            StringUtils.show("保存图片成功")
        } catch (e: Exception) {
            LogUtils.e(e)
            StringUtils.show("保存图片错误")
        }

    }

    private fun onSaveSuccess(file: File) {
        MyAppLication.getInstance().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        StringUtils.show("保存图片成功")
    }

    /**
     * Writes to a savedimages folder at quality 60 and returns compress's result instead of
     * showing messages; an IOException returns false.
     */
    fun saveImageToGallery(context: Context, bmp: Bitmap): Boolean {
        // 首先保存图片
        val appDir = Environment.getExternalStorageDirectory()
        val dirPath = appDir.absolutePath + File.separator + "savedimages"
        val dirFile = File(dirPath)
        if (!dirFile.exists()) {
            dirFile.mkdir()
        }

        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(dirFile, fileName)
        try {
            val fos = FileOutputStream(file)
            val isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos)
            fos.flush()
            fos.close()

            val uri = Uri.fromFile(file)
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            return isSuccess
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

    }

    // 逐字节复制，结束后关闭两个流
    @Throws(IOException::class)
    private fun copy(input: InputStream, out: OutputStream) {
        // Any Throwable is printed and swallowed, so callers only get whatever bytes were copied
        // before it.
        try {
            input.use { `in` ->
                out.use { outPut ->
                    var b = `in`.read()
                    while (b != -1) {
                        outPut.write(b)
                        b = `in`.read()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 根据网络图片鏈接得到bitmap
     */
    private fun getLocalOrNetBitmap(url: String): Bitmap? {
        Timber.e("即将转位Bitmap的网络图$url")
        var bitmap: Bitmap? = null
        try {
            // Reads the whole response into memory through 1024-byte buffers before decoding.
            val input = BufferedInputStream(URL(url).openStream(), 1024)
            val out = ByteArrayOutputStream()
            val outputStream = BufferedOutputStream(out, 1024)
            copy(input, outputStream)
            outputStream.flush()
            val data = out.toByteArray()
            // decodeByteArray returns null when the bytes are not an image; an IOException while
            // opening or reading also leaves null.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * 將bmp轉为byteArray
     * @param bmp
     * @param needRecycle
     * @return
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // Recycling happens only after compress has written every byte; when needRecycle is true,
        // the caller must not use bmp afterwards.
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    fun formatSize(pBytes: Long): String {
        val result: String
        // Picks the largest unit that fits. 1536 is at least KILO but below MEGA, so 1536 / 1024 =
        // 1.5 prints as 1.50KB/s; values under 1024 print whole with b/s. %.2f uses the default
        // locale's decimal separator.
        if (pBytes < KILO) {
            result = pBytes.toString() + BYTESSU
        } else if (pBytes < MEGA) {
            result = java.lang.String.format("%.2f", pBytes.toFloat() / KILO) + KILOBYTESSU
        } else if (pBytes < GIGA) {
            result = java.lang.String.format("%.2f", pBytes.toFloat() / MEGA) + MEGABYTESSU
        } else {
            result = java.lang.String.format("%.2f", pBytes.toFloat() / GIGA) + GIGABYTESSU
        }
        return result
    }

    fun formatSpace(pBytes: Long): String {
        val result: String
        // Same thresholds as formatSize with size suffixes: 3,145,728 bytes gives 3.00Mb.
        if (pBytes < KILO) {
            result = pBytes.toString() + BYTES
        } else if (pBytes < MEGA) {
            result = java.lang.String.format("%.2f", pBytes.toFloat() / KILO) + KILOBYTES
        } else if (pBytes < GIGA) {
            result = java.lang.String.format("%.2f", pBytes.toFloat() / MEGA) + MEGABYTES
        } else {
            result = java.lang.String.format("%.2f", pBytes.toFloat() / GIGA) + GIGABYTES
        }
        return result
    }
}
