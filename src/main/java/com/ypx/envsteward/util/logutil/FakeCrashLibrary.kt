package com.ypx.envsteward.util.logutil

import timber.log.Timber

/**
 * Sample fake crash reporting implementation.
 *
 * In a production app, you'd replace the body of `log` with something like:
 * <pre>
 * if (priority == android.util.Log.INFO || priority == android.util.Log.WARN) {
 * return;
 * }
 *
 * Crashlytics.setInt(CRASHLYTICS_KEY_PRIORITY, priority);
 * Crashlytics.setString(CRASHLYTICS_KEY_TAG, tag);
 * Crashlytics.setString(CRASHLYTICS_KEY_MESSAGE, message);
 * </pre>
 */
class FakeCrashLibrary
/* no instances */
private constructor() {

    init {
        throw AssertionError("No instances.")
    }

    companion object {

        fun log(priority: Int, tag: String, message: String) {
            // 用来代替实时app的代码的地方
            Timber.e("" + priority + tag + message)
        }

        fun logWarning() {
        }

        fun logError(t: Throwable) {
            Timber.e("" + t)
        }
    }
}
