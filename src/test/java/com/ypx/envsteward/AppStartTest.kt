package com.ypx.envsteward

import android.widget.RelativeLayout
import org.robolectric.RuntimeEnvironment
import com.ypx.envsteward.testsupport.AppDriver
import com.ypx.envsteward.testsupport.screenshot
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the backend stand-in runs, the Application from the manifest is created and the launcher
 * activity SplashAct shows its layout; a screenshot goes to target/screenshots/splash.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun appStartsOnSplash() {
        assertTrue(RuntimeEnvironment.getApplication() is MyAppLication)
        val activity = AppDriver.start()
        assertNotNull(activity.findViewById<RelativeLayout>(R.id.rl_as_click_intent))
        assertTrue(screenshot(activity, "splash").length() > 0)
    }
}
