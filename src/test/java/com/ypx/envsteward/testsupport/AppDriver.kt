package com.ypx.envsteward.testsupport

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.ypx.envsteward.R
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.ui.activity.LoginAct
import com.ypx.envsteward.ui.activity.MainActivity
import com.ypx.envsteward.ui.activity.SplashAct
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/** Drives the app from its start, the way a user does, against the backend stand-in. */
object AppDriver {
    /**
     * The launcher screen, with the app's network routed to the stand-in. Each test has a new Application, so the
     * session singleton is dropped (it is read anew from the preferences) and only that Application's log tree is kept.
     */
    fun start(): SplashAct {
        SessionManager::class.java.getDeclaredField("sDefault").apply { isAccessible = true }.set(null, null)
        Timber.forest().dropLast(1).forEach(Timber::uproot)
        Backend.route(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(SplashAct::class.java).setup().get()
    }

    /** Opens the screen that [from] started last, checking that it is [cls], and hands back its controller (for pause/resume). */
    fun <T : Activity> open(from: Activity, cls: Class<T>): ActivityController<T> {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no screen started from ${from.javaClass.simpleName}")
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Opens the screen that [from] started last, checking that it is [cls]. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T = open(from, cls).get()

    /** From the start: taps the splash, logs in with [name] and [password] and returns the main screen. */
    fun login(name: String = "zhangwei", password: String = "zw123456"): MainActivity {
        val splash = start()
        SessionManager.getDefault()!!.clear()
        splash.findViewById<RelativeLayout>(R.id.rl_as_click_intent).performClick()
        val login = follow(splash, LoginAct::class.java)
        login.findViewById<EditText>(R.id.edt_al_login_name).setText(name)
        login.findViewById<EditText>(R.id.edt_al_login_pwd).setText(password)
        login.findViewById<TextView>(R.id.tv_al_login).performClick()
        waitFor { login.isFinishing }
        return follow(login, MainActivity::class.java)
    }
}
