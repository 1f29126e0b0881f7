package com.ypx.envsteward.manager

import android.content.Context
import com.google.gson.Gson
import com.ypx.envsteward.data.SessionToken
import com.ypx.envsteward.data.SessionUserInfo

/**
 * The logged-in session (token and user), kept in SharedPreferences so it survives a restart.
 */
class SessionManager private constructor(context: Context) {
    private val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @Volatile
    @set:JvmName("setTokenProp")
    var token: SessionToken? = read(KEY_TOKEN, SessionToken::class.java)
        set(value) {
            field = value
            write(KEY_TOKEN, value)
        }

    @Volatile
    @set:JvmName("setUserProp")
    var user: SessionUserInfo? = read(KEY_USER, SessionUserInfo::class.java)
        set(value) {
            field = value
            write(KEY_USER, value)
        }

    /**
     * Logged in once both the token and the user decoded from it are stored.
     */
    @get:JvmName("isLoginProp")
    val isLogin: Boolean
        get() = token != null && user != null

    fun isLogin(): Boolean = isLogin

    fun setToken(token: SessionToken?) {
        this.token = token
    }

    fun setUser(user: SessionUserInfo?) {
        this.user = user
    }

    /**
     * Logout: forgets the token and the user.
     */
    fun clear() {
        token = null
        user = null
    }

    private fun <T> read(key: String, cls: Class<T>): T? =
        sp.getString(key, null)?.let { Gson().fromJson(it, cls) }

    private fun write(key: String, value: Any?) {
        val editor = sp.edit()
        if (value == null) editor.remove(key) else editor.putString(key, Gson().toJson(value))
        editor.apply()
    }

    object Config {
        /**
         * The application context, set by MyAppLication.onCreate.
         */
        var context: Context? = null
    }

    companion object {
        private const val SP_NAME = "session"
        private const val KEY_TOKEN = "token"
        private const val KEY_USER = "user"
        private var sDefault: SessionManager? = null

        @get:JvmName("defaultProp")
        val default: SessionManager?
            get() = getDefault()

        /**
         * The session of the app, read from the preferences of Config.context; null until that is set.
         */
        @Synchronized
        fun getDefault(): SessionManager? {
            if (sDefault == null) Config.context?.let { sDefault = SessionManager(it) }
            return sDefault
        }
    }
}
