package com.ypx.envsteward.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.umeng.message.PushAgent
import com.ypx.envsteward.R
import com.ypx.envsteward.util.app.AppUtilKotlin
import com.ypx.envsteward.data.request.LogsBean
import com.ypx.envsteward.data.request.LogsListBean
import com.ypx.envsteward.manager.DataSPManager
import com.ypx.envsteward.manager.MyManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.ui.activity.ChangePwdAct
import com.ypx.envsteward.ui.activity.CompaniesAct
import com.ypx.envsteward.ui.activity.LoginAct
import com.ypx.envsteward.ui.activity.MainActivity
import com.ypx.envsteward.ui.activity.MipushTestActivity
import com.ypx.envsteward.ui.activity.OpinionAct
import com.ypx.envsteward.ui.activity.RiverAct
import com.ypx.envsteward.ui.activity.WebAct
import com.ypx.envsteward.ui.activity.ZengOutletAct
import com.ypx.envsteward.testsupport.lastToast
import com.ypx.envsteward.testsupport.AppDriver
import com.ypx.envsteward.testsupport.Backend
import com.ypx.envsteward.testsupport.screenshot
import com.ypx.envsteward.testsupport.settled
import com.ypx.envsteward.testsupport.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Start, account, home and settings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountJobsTest {
    private val store get() = Backend.server.store()


    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString()

    @Test
    fun logInStoresTheUserFromTheToken() {
        val main = AppDriver.login("zhangwei", "zw123456")
        val session = SessionManager.getDefault()!!
        assertTrue(session.isLogin())
        assertEquals("zhangwei", session.user!!.loginid)
        assertEquals("zw123456", session.user!!.password)
        screenshot(main, "main")
    }

    /** Empty fields are refused; a wrong password shows the server's message and code and stays on login. */
    @Test
    fun logInRefusesEmptyFieldsAndWrongPassword() {
        val splash = AppDriver.start()
        SessionManager.getDefault()!!.clear()
        splash.click(R.id.rl_as_click_intent)
        val login = AppDriver.follow(splash, LoginAct::class.java)
        login.click(R.id.tv_al_login)
        assertEquals("请输入用户名称", lastToast())
        login.type(R.id.edt_al_login_name, "zhangwei")
        login.click(R.id.tv_al_login)
        assertEquals("请输入用户密码", lastToast())
        login.type(R.id.edt_al_login_pwd, "wrong")
        login.click(R.id.tv_al_login)
        waitFor { lastToast() == "用户名或密码错误1" }
        assertFalse(login.isFinishing)
        assertFalse(SessionManager.getDefault()!!.isLogin())
    }

    /** The splash opens login when logged out, and the main screen with five tabs when a stored session survives a restart. */
    @Test
    fun splashOpensLoginOrMainByTheStoredSession() {
        AppDriver.login("zhangwei", "zw123456")
        assertTrue(SessionManager.getDefault()!!.isLogin())
        val splash = AppDriver.start()
        splash.click(R.id.rl_as_click_intent)
        assertTrue(splash.isFinishing)
        val main = AppDriver.follow(splash, MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(5, pager.adapter!!.count)
        assertEquals(2, pager.currentItem)
        SessionManager.getDefault()!!.clear()
        val again = AppDriver.start()
        again.click(R.id.rl_as_click_intent)
        AppDriver.follow(again, LoginAct::class.java)
    }

    /** The user agreement (login screen) and "about us" (settings) open WebAct with the page's title. */
    @Test
    fun agreementAndAboutUsOpenTheWebPage() {
        val splash = AppDriver.start()
        SessionManager.getDefault()!!.clear()
        splash.click(R.id.rl_as_click_intent)
        val login = AppDriver.follow(splash, LoginAct::class.java)
        login.click(R.id.tv_user_info)
        val agreement = AppDriver.follow(login, WebAct::class.java)
        assertEquals("协议", title(agreement))
        assertEquals("https://steward.example/privacy.html", agreement.findViewById<com.tencent.smtt.sdk.WebView>(R.id.web_aw_view).url)
        val main = AppDriver.login("zhangwei", "zw123456")
        main.click(R.id.ll_fbu_about_us)
        val about = AppDriver.follow(main, WebAct::class.java)
        assertEquals("关于我们", title(about))
        screenshot(about, "about_us")
    }

    /** Logging out clears the session and the name reads "登录"; logged out it answers "请先登录". */
    @Test
    fun logOutClearsTheSession() {
        val main = AppDriver.login("zhangwei", "zw123456")
        val name = main.findViewById<TextView>(R.id.tv_fbu_name)
        assertEquals(SessionManager.getDefault()!!.user!!.name, name.text.toString())
        main.click(R.id.ll_fbu_exit)
        // the version check's upgrade dialog may come up over it: take the confirm dialog
        val dialog = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.tv_delt_confirm) != null }
        dialog.findViewById<View>(R.id.tv_delt_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(SessionManager.getDefault()!!.isLogin())
        assertEquals("登录", name.text.toString())
        main.click(R.id.ll_fbu_exit)
        assertEquals("请先登录", lastToast())
        main.click(R.id.ll_fbu_change_pwd)
        assertEquals("请先登录", lastToast())
    }

    /** The checks in order, a wrong old password shown, then the change ends the session and the new password logs in. */
    @Test
    fun changePasswordEndsTheSessionAndTheNewPasswordLogsIn() {
        try {
            val main = AppDriver.login("wangfang", "wf123456")
            main.click(R.id.ll_fbu_change_pwd)
            val change = AppDriver.follow(main, ChangePwdAct::class.java)
            change.click(R.id.tv_acp_change_pwd)
            assertEquals("请输入原密码", lastToast())
            change.type(R.id.edt_acp_old_pwd, "wf123456")
            change.click(R.id.tv_acp_change_pwd)
            assertEquals("请输入新密码", lastToast())
            change.type(R.id.edt_acp_new_pwd, "wf654321")
            change.click(R.id.tv_acp_change_pwd)
            assertEquals("请确认密码", lastToast())
            change.type(R.id.edt_acp_confirm_pwd, "wf000000")
            change.click(R.id.tv_acp_change_pwd)
            assertEquals("两次输入密码不一致", lastToast())
            change.type(R.id.edt_acp_old_pwd, "bad")
            change.type(R.id.edt_acp_confirm_pwd, "wf654321")
            change.click(R.id.tv_acp_change_pwd)
            waitFor { lastToast() == "原密码错误1" }
            change.type(R.id.edt_acp_old_pwd, "wf123456")
            change.click(R.id.tv_acp_change_pwd)
            waitFor { change.isFinishing }
            assertFalse(SessionManager.getDefault()!!.isLogin())
            AppDriver.follow(change, LoginAct::class.java)
            AppDriver.login("wangfang", "wf654321")
            assertEquals("wangfang", SessionManager.getDefault()!!.user!!.loginid)
        } finally {
            synchronized(store) { store.user("wangfang").addProperty("password", "wf123456") }
        }
    }

    /** A newer version on the server opens the forced upgrade dialog; the APK is downloaded to /YPX/Apk and handed to the installer. */
    @Test
    fun newerVersionIsDownloadedAndHandedToTheInstaller() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        val main = AppDriver.login("zhangwei", "zw123456")
        waitFor { main.fragmentManager.findFragmentByTag("UpAppDialog") != null }
        val dialog = main.fragmentManager.findFragmentByTag("UpAppDialog") as android.app.DialogFragment
        val view = dialog.view!!
        assertEquals("1.0.1-->1.0.2", view.findViewById<TextView>(R.id.tv_dua_version).text.toString())   // installed --> served
        assertFalse(shadowOf(dialog.dialog).isCancelable)
        view.findViewById<View>(R.id.up_app).performClick()
        val apk = File(Environment.getExternalStorageDirectory(), "YPX/Apk/ypx_app2.apk")
        var install: Intent? = null
        waitFor { shadowOf(main).nextStartedActivity?.let { if (it.action == Intent.ACTION_VIEW) install = it }; install != null }   // past the permission request
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("com.ypx.envsteward.provider", install!!.data!!.authority)
        assertTrue(install!!.data!!.path!!.endsWith("/YPX/Apk/ypx_app2.apk"))
        val served = synchronized(store) { store.bytes(store.fileByPath("/apk/envsteward-1.0.2.apk").get("id").asInt) }
        assertArrayEquals(served, apk.readBytes())
        assertEquals("1.50KB", AppUtilKotlin.formatSpace(1536))   // the dialog's sizes and speed, at their true value
        assertEquals("2.25MB/s", AppUtilKotlin.formatSize(2359296))
        val apkRow = synchronized(store) { store.rows("apks").first { it.get("appType").asString == "0" } }
        try {   // the manual check in settings, with the installed version already the newest
            synchronized(store) { apkRow.addProperty("version", "1") }
            main.click(R.id.ll_fbu_check_upversion)
            waitFor { lastToast()?.startsWith("当前版本为最新版本：") == true }
            assertEquals("当前版本为最新版本：1.0.1", lastToast())
        } finally {
            synchronized(store) { apkRow.addProperty("version", "2") }
        }
    }

    /** Feedback is refused when empty, then stored by the server; the server's message is shown and the screen closes. */
    @Test
    fun feedbackIsSent() {
        val main = AppDriver.login("zhangwei", "zw123456")
        main.click(R.id.ll_fbu_response)
        val opinion = AppDriver.follow(main, OpinionAct::class.java)
        opinion.click(R.id.btn_ao_submit)
        assertEquals("请输入您想反馈的问题", lastToast())
        opinion.type(R.id.edt_ao_opinion, "j12 地图加载慢")
        opinion.click(R.id.btn_ao_submit)
        waitFor { opinion.isFinishing }
        assertEquals("感谢您的反馈", lastToast())
        synchronized(store) { assertTrue(store.rows("proposals").any { it.get("proposal").asString == "j12 地图加载慢" && it.get("loginid").asString == "zhangwei" }) }
    }

    /** The home tiles switch tabs and open their screens; river and permit tiles need a login; Zengcheng users get the Zengcheng outlets. */
    @Test
    fun homeTilesOpenTheirScreens() {
        AppDriver.start()
        SessionManager.getDefault()!!.clear()
        val guest = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { ShadowToast.shownToastCount() > 0 }   // logged out, the version check is refused first
        settled()                                        // and so is any other request still in flight
        guest.click(R.id.ll_fbh_water)
        assertEquals("请先登录", lastToast())
        guest.click(R.id.ll_fbh_permit_supervise)
        assertEquals("请先登录", lastToast())
        guest.click(R.id.ll_fbh_hope)
        assertEquals("新功能即将发布...", lastToast())
        val pager = guest.findViewById<ViewPager>(R.id.viewpager)
        for ((tile, page) in listOf(R.id.ll_fbh_project to 0, R.id.ll_fbh_rule to 1, R.id.ll_fbh_demo to 3, R.id.ll_fbh_user to 4)) {
            guest.click(tile)
            assertEquals(page, pager.currentItem)
        }
        guest.click(R.id.ll_fbh_environment_tax)
        assertEquals("https://portal.example/apps/env/envtax.html", started(guest).dataString)
        guest.click(R.id.ll_fbh_project)
        guest.click(R.id.btn_fbp_login_tip)                              // the project tab's login tip opens login
        assertEquals(LoginAct::class.java.name, started(guest).component?.className)
        val main = AppDriver.login("zhangwei", "zw123456")
        main.click(R.id.ll_fbh_water)
        assertEquals(RiverAct::class.java.name, started(main).component!!.className)
        main.click(R.id.ll_fbh_permit_supervise)
        AppDriver.follow(main, CompaniesAct::class.java)
        val zeng = AppDriver.login("liuyang", "ly123456")
        zeng.click(R.id.ll_fbh_water)
        assertEquals(ZengOutletAct::class.java.name, started(zeng).component!!.className)
    }

    /** After the server drops every token, the next call gets 401, TokenInterceptor fetches a new token with the stored login and the call succeeds. */
    @Test
    fun expiredTokenIsRenewedAndTheCallRetried() {
        val main = AppDriver.login("zhangwei", "zw123456")
        val old = SessionManager.getDefault()!!.token!!.token
        store.expireTokens()
        main.click(R.id.ll_fbu_response)
        val opinion = AppDriver.follow(main, OpinionAct::class.java)
        opinion.type(R.id.edt_ao_opinion, "j12 token renewed")
        opinion.click(R.id.btn_ao_submit)
        waitFor { opinion.isFinishing }
        assertNotEquals(old, SessionManager.getDefault()!!.token!!.token)
        synchronized(store) { assertTrue(store.rows("proposals").any { it.get("proposal").asString == "j12 token renewed" }) }
    }

    /** Stored app logs are posted to /appLog when the main screen resumes, then cleared. */
    @Test
    fun appLogsAreUploadedOnMainResume() {
        AppDriver.start()
        DataSPManager.setLogs(LogsBean().apply { logs.add(LogsListBean().apply { logType = "1"; logContent = "url=/api/j12--content"; userId = "1" }) })
        AppDriver.login("zhangwei", "zw123456")
        waitFor { DataSPManager.logs.logs.isEmpty() }
        synchronized(store) { assertTrue(store.rows("appLogs").any { it.get("logContent").asString == "url=/api/j12--content" && it.get("appType").asString == "2" }) }
    }

    /** The push token is posted as device info and goes with the login, the notification click opens the main screen, and the main screen asks for its permissions. */
    @Test
    fun pushTokenGoesWithTheLoginAndNotificationOpensMain() {
        val app = RuntimeEnvironment.getApplication()
        AppDriver.start()
        PushAgent.getInstance(app).registerCallback.onSuccess("j12-push-token")
        assertEquals("j12-push-token", MyManager.getDeviceToken())
        waitFor { synchronized(store) { store.rows("devices").any { it.get("pushDeviceToken")?.asString == "j12-push-token" && it.get("osType").asString == "1" } } }
        val main = AppDriver.login("chenjing", "cj123456")
        synchronized(store) { assertEquals("j12-push-token", store.user("chenjing").get("deviceToken").asString) }
        val asked = shadowOf(main).lastRequestedPermission
        assertTrue(asked.requestedPermissions.toList().containsAll(listOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)))
        val leftover = File(Environment.getExternalStorageDirectory(), "YPX/Compress/old.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(leftover.exists())
        val click = Robolectric.buildActivity(MipushTestActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, started(click).component!!.className)
    }
}
