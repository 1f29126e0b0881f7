package com.ypx.envsteward

import android.app.Activity
import java.util.Stack

/**
 * Activity stack: every base activity adds itself in onCreate and removes itself in onDestroy.
 */
class AppManager private constructor() {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * Finishes every open activity (exit).
     */
    fun removeAllActivity() {
        val activities = ArrayList(activityStack)
        activityStack.clear()
        for (activity in activities) {
            if (!activity.isFinishing) activity.finish()
        }
    }

    companion object {
        private val instance = AppManager()

        fun getInstance(): AppManager = instance
    }
}
