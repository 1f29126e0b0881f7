package com.ypx.envsteward.jobs

import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.testsupport.AppDriver
import com.ypx.envsteward.testsupport.screenshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Issue 12: start, account, home and settings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountJobsTest {
    @Test
    fun logInStoresTheUserFromTheToken() {
        val main = AppDriver.login("zhangwei", "zw123456")
        val session = SessionManager.getDefault()!!
        assertTrue(session.isLogin())
        assertEquals("zhangwei", session.user!!.loginid)
        assertEquals("zw123456", session.user!!.password)
        screenshot(main, "main")
    }
}
