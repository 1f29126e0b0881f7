package com.ypx.envsteward.jobs

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Process
import com.ypx.envsteward.data.response.WXPreOrderRequestBean
import com.ypx.envsteward.testsupport.lastToast
import com.ypx.envsteward.testsupport.AppDriver
import com.ypx.envsteward.testsupport.Backend
import com.ypx.envsteward.testsupport.waitFor
import com.ypx.envsteward.util.alOssUtil.HashUtil
import com.ypx.envsteward.util.logutil.CrashHandler
import com.ypx.envsteward.util.logutil.UpLogHelper
import com.ypx.envsteward.util.wxUtils.WX_Pay
import com.ypx.envsteward.util.wxUtils.WxShareUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowProcess
import java.io.File
import java.security.Permission

/** Crash log, device statistics, WeChat helpers, Aliyun OSS upload. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServiceJobsTest {
    private val store get() = Backend.server.store()


    /** An uncaught exception is written to /YPX/CrashInfo and the process ended; at the next start the file is uploaded to /api/logs and deleted. */
    @Test
    fun crashIsWrittenThenUploadedAtTheNextStart() {
        AppDriver.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler === CrashHandler.instance)   // installed by MyAppLication
        // the folder the handler fixed when it was made (Robolectric gives each test its own storage root)
        val dir = File(CrashHandler::class.java.getDeclaredField("PATH").apply { isAccessible = true }.get(handler) as String)
        dir.deleteRecursively()
        System.setSecurityManager(object : SecurityManager() {   // lets the test see the handler's System.exit instead of the JVM ending
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            handler.uncaughtException(Thread.currentThread(), IllegalStateException("j12 crash"))
            fail("the process should end")
        } catch (e: SecurityException) {
            assertEquals("exit 0", e.message)
        } finally {
            System.setSecurityManager(null)
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        val crash = dir.listFiles()!!.single()
        assertTrue(crash.readText().contains("java.lang.IllegalStateException: j12 crash"))
        val before = synchronized(store) { store.rows("crashLogs").size }
        CrashHandler.instance.init()   // what the Application does at the next start
        waitFor { !crash.exists() }
        synchronized(store) {
            val log = store.rows("crashLogs").drop(before).single()
            assertTrue(String(store.bytes(log.get("fileId").asInt)).contains("j12 crash"))
        }
    }

    /** Without WeChat the SDK sends nothing and the helpers say so; the file share with no app to take it says "请安装微信或QQ". */
    @Test
    fun weChatHelpersWithoutWeChatAndTheShareFallback() {
        val act = AppDriver.start()
        WxShareUtils.shareWeb(act, "https://steward.example/privacy.html", "协议", "环保管家", null, "")
        assertEquals("您还没有安装微信", lastToast())
        val bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        WxShareUtils.shareTextSession(act, "环保管家")
        WxShareUtils.sharePYQ(act, "https://steward.example/privacy.html", "协议", "环保管家", null, "")
        WxShareUtils.imgFriendShare(act, bmp)
        WX_Pay(act).pay(WXPreOrderRequestBean().apply { appId = "wx-j12"; partnerid = "1"; prepayid = "p1"; nonceStr = "n"; timeStamp = "1"; paySign = "s" })
        assertNull(shadowOf(act).nextStartedActivity)
        val uri = Uri.parse("content://com.ypx.envsteward.provider/ypx/YPX/Doc/a.pdf")
        WxShareUtils.shareFileAll(act, "application", uri)
        assertEquals("请安装微信或QQ", lastToast())
        // with an app that takes the file, the system chooser opens on it
        shadowOf(act.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("application/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.tencent.mm"; name = "ShareImgUI" } })
        WxShareUtils.shareFileAll(act, "application", uri)
        val chooser = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(uri, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    /** With the OSS endpoint on the stand-in, uploadImage puts the file under log/android/customer/<name>_<md5>.<ext> and returns that name. */
    @Test
    fun ossUploadStoresTheObject() {
        AppDriver.start()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "j12crash.log").apply { writeText("j12 oss log") }
        // a host name, not the IP: for an IP endpoint the SDK wants a Host header (ipWithHeader) that getDefo never sets
        UpLogHelper.setENDPOINT("http://localhost:" + Backend.server.port())
        UpLogHelper.setBUCKET_NAME("envsteward-log")
        val key = UpLogHelper.getDefo("ak", "sk", "sts").uploadImage(file.path)
        assertEquals("log/android/customer/j12crash_" + HashUtil.getMD5String(file) + ".log", key)
        synchronized(store) {
            val o = store.rows("ossObjects").last { it.get("key").asString == key }
            assertArrayEquals(file.readBytes(), store.bytes(o.get("fileId").asInt))
        }
    }
}
