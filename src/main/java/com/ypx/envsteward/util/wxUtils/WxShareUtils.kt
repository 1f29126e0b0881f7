/*
 * Builds WeChat share requests for text, web-page cards and images, sent either to a chat session
 * or to the Moments timeline, and also opens the system share sheet for files. Each WeChat method
 * creates a fresh IWXAPI, fills a WXMediaMessage, wraps it in a SendMessageToWX.Req with a scene
 * and sends it. Thumbnails are scaled to fixed sizes and turned into bytes by
 * AppUtilKotlin.bmpToByteArray. The object keeps no state between calls, so the methods can be
 * called in any order.
 */
package com.ypx.envsteward.util.wxUtils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ypx.envsteward.util.app.AppUtilKotlin
import com.ypx.envsteward.util.app.StringUtils
import timber.log.Timber

object WxShareUtils {

    /**
     * Sends plain text to a chat session and reuses the text as the description. It does not check
     * whether WeChat is installed, and it ignores the result of sendReq.
     */
    fun shareTextSession(context: Context, text: String) {
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_SHARE_APP_ID")
        // 初始化一个 WXTextObject 对象
        val textObj = WXTextObject()
        textObj.text = text
        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = text
        // 构造一个 Req
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("text")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        // 调用 api 接口发送数据到微信
        wxApi.sendReq(req)
    }

    /**
     * Works the same as shareTextSession, except that the Timeline scene posts the text to Moments
     * instead of a chat.
     */
    fun shareTextTimeline(context: Context, text: String) {
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_SHARE_APP_ID")
        // 初始化一个 WXTextObject 对象
        val textObj = WXTextObject()
        textObj.text = text
        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = text
        // 构造一个 Req
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("text")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        // 调用 api 接口发送数据到微信
        wxApi.sendReq(req)
    }

    /**
     * 分享网页给微信好友
     */
    fun shareWeb(context: Context, webUrl: String, title: String, info: String, bitmap: Bitmap?, message: String) {
        // Shares a web-page card with a title, description, extra string and optional thumbnail to
        // a chat session.
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_SHARE_APP_ID")
        // Only shareWeb and shareFriends run this check. It shows a toast and returns before any
        // message is built.
        if (!wxApi.isWXAppInstalled) {
            StringUtils.show("您还没有安装微信")
            return
        }
        val webPage = WXWebpageObject()
        webPage.webpageUrl = webUrl
        //用WXWebPageObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = info
        msg.messageExt = message
        if (bitmap != null) {
            // The thumbnail is always 200x200 whatever the source ratio, so an 800x400 bitmap ends
            // up squashed horizontally. createScaledBitmap returns the source itself when the size
            // already matches, so the identity check stops the bitmap still in use from being
            // recycled. In every other case the caller's bitmap is recycled and must not be used
            // again.
            val thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true)
            if (thumbBmp !== bitmap) bitmap.recycle()
            msg.thumbData = AppUtilKotlin.bmpToByteArray(thumbBmp, true)
        }
        val req = SendMessageToWX.Req()
        // This fixed transaction string means every call carries the same identifier, unlike the
        // methods that use buildTransaction.
        req.transaction = "webpage"
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxApi.sendReq(req)
    }

    /**
     * Works like shareWeb, but it posts to the Moments timeline and skips the installed-app check.
     */
    fun sharePYQ(context: Context, webUrl: String, title: String, info: String, imageUrl: Bitmap?, message: String) {
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_SHARE_APP_ID")
        val webPage = WXWebpageObject()
        webPage.webpageUrl = webUrl
        //用WXWebPageObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = info
        msg.messageExt = message
        if (imageUrl != null) {
            val thumbBmp = Bitmap.createScaledBitmap(imageUrl, 200, 200, true)
            if (thumbBmp !== imageUrl) imageUrl.recycle()
            msg.thumbData = AppUtilKotlin.bmpToByteArray(thumbBmp, true)
        }
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("Req")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        wxApi.sendReq(req)
    }

    /**
     * Works like shareWeb, but it sets no messageExt, and the bitmap comes before the title and
     * info in its arguments. The thumbnail handling follows the same recycle rule.
     */
    fun shareFriends(context: Context, webUrl: String, imageUrl: Bitmap?, title: String, info: String) {
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_SHARE_APP_ID")
        if (!wxApi.isWXAppInstalled) {
            StringUtils.show("您还没有安装微信")
            return
        }

        val webPage = WXWebpageObject()
        webPage.webpageUrl = webUrl
        //用WXWebPageObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = info

        if (imageUrl != null) {
            val thumbBmp = Bitmap.createScaledBitmap(imageUrl, 200, 200, true)
            if (thumbBmp !== imageUrl) imageUrl.recycle()
            msg.thumbData = AppUtilKotlin.bmpToByteArray(thumbBmp, true)
        }
        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxApi.sendReq(req)
    }

    /**
     * The timeline version of shareFriends, and it has no installed-app check.
     */
    fun shareCircle(context: Context, webUrl: String, imageUrl: Bitmap?, title: String, info: String) {
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_SHARE_APP_ID")
        val webPage = WXWebpageObject()
        webPage.webpageUrl = webUrl
        //用WXWebPageObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = info

        if (imageUrl != null) {
            val thumbBmp = Bitmap.createScaledBitmap(imageUrl, 200, 200, true)
            if (thumbBmp !== imageUrl) imageUrl.recycle()
            msg.thumbData = AppUtilKotlin.bmpToByteArray(thumbBmp, true)
        }
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("Req")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        wxApi.sendReq(req)
    }


    /**
     * Sends the image itself to a chat session. The parameter is nullable, but bitmap!! throws
     * NullPointerException on null, so callers must pass a bitmap.
     */
    fun imgFriendShare(context: Context, bitmap: Bitmap?) {
        Timber.e("微信好友分享bitmap$bitmap")
        val msg = WXMediaMessage()
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_SHARE_APP_ID")
        // Both sizes are fixed and ignore the source ratio. A 500x500 image becomes 1000x1024, and
        // its thumbnail is 200x260.
        val newBitmap = Bitmap.createScaledBitmap(bitmap!!, 1000, 1024, true)
        val imgObj = WXImageObject(newBitmap)
        msg.mediaObject = imgObj
        val thumbBmp = Bitmap.createScaledBitmap(newBitmap, 200, 260, true)
        // The thumbnail is scaled from newBitmap, so this recycle must come after that line.
        newBitmap.recycle()
        msg.thumbData = AppUtilKotlin.bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxApi.sendReq(req)
    }

    /**
     * The timeline version of imgFriendShare, with the same scaling, recycling order and non-null
     * requirement.
     */
    fun imgCircleShare(context: Context, bitmap: Bitmap?) {
        Timber.e("微信朋友圈分享bitmap=$bitmap")
        val msg = WXMediaMessage()
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_SHARE_APP_ID")
        val newBitmap = Bitmap.createScaledBitmap(bitmap!!, 1000, 1024, true)
        val imgObj = WXImageObject(newBitmap)
        msg.mediaObject = imgObj
        val thumbBmp = Bitmap.createScaledBitmap(newBitmap, 200, 260, true)
        newBitmap.recycle()
        msg.thumbData = AppUtilKotlin.bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        wxApi.sendReq(req)
    }


    /**
     * Appends the current time in milliseconds to the type, so "img" at 1234 ms gives "img1234".
     * Two calls with the same type in the same millisecond get equal strings.
     */
    private fun buildTransaction(type: String): String {
        return type + System.currentTimeMillis()
    }


    fun shareFile(activity: Activity, shareType: String, uri: Uri) {
        //1. 定义Action
        val intent = Intent(Intent.ACTION_SEND, Uri.parse("mailto:"))
        //2. 定义主题(eg: EMail中的含义)
        intent.putExtra(Intent.EXTRA_SUBJECT, "文件分享")
        //3. 定义文件uri
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        //4. 定义数据格式
        intent.type = "$shareType/*"
        //5. 跳转至系统分享窗口
        activity.startActivity(intent)
    }


    /**
     * Builds the same intent as shareFile but asks the PackageManager for matching activities
     * first. It opens a chooser only when at least one match exists.
     */
    fun shareFileAll(activity: Activity, shareType: String, uri: Uri) {
        val packageManager = activity.packageManager
        //1. 定义Action
        val intent = Intent(Intent.ACTION_SEND, Uri.parse("mailto:"))
        //2. 定义主题(eg: EMail中的含义)
        intent.putExtra(Intent.EXTRA_SUBJECT, "文件分享")
        //3. 定义文件uri
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        //4. 定义数据格式
        intent.type = "$shareType/*"
        //5.查询是否有可跳转Activity
        val list = packageManager.queryIntentActivities(intent, 0)
        Timber.e("可跳转途径的解析信息：${Gson().toJson(list)}")
        Timber.e("可跳转途径的解析总数：${list.size}")
        if (list.isNotEmpty()) {
            //6. 跳转至系统分享选择窗口
            activity.startActivity(Intent.createChooser(intent, "选择分享"))
        } else {
            // When no activity can receive the intent, this toast is shown and nothing is
            // launched.
            StringUtils.show("请安装微信或QQ")
        }
    }


    private fun shareType(type: String): String {
        when (type) {
            "video" -> return "video/*"
            "audio" -> return "audio/*"
            "application" -> return "application/*"
            "text" -> return "text/*"
            "image" -> return "image/*"
        }
        return ""
    }


}
