package com.ypx.envsteward.manager

import android.content.Context
import com.google.gson.Gson
import com.ypx.envsteward.data.request.LogsBean

/**
 * App logs waiting for upload, kept in SharedPreferences.
 */
object DataSPManager {
    private const val SP_NAME = "data_sp"
    private const val KEY_LOGS = "logs"

    private val sp
        get() = SessionManager.Config.context!!.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /**
     * The stored logs, or an empty LogsBean when none are stored.
     */
    val logs: LogsBean
        get() = sp.getString(KEY_LOGS, null)?.let { Gson().fromJson(it, LogsBean::class.java) } ?: LogsBean()

    /**
     * Stores the logs; null removes them.
     */
    fun setLogs(logs: LogsBean?) {
        val editor = sp.edit()
        if (logs == null) editor.remove(KEY_LOGS) else editor.putString(KEY_LOGS, Gson().toJson(logs))
        editor.apply()
    }
}
