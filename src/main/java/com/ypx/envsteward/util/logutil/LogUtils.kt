/*
 * Gates Timber calls by comparing a fixed threshold with per-level constants, and prefixes each
 * message with Epc_Log=. DEBUG_LEVEL returns LEVEL_VERBOSE (1), and a method prints only when that
 * threshold is at least its own level. With 1, only v passes, while d, i, w and e print nothing;
 * returning LEVEL_ALL instead would let every method print.
 */
package com.ypx.envsteward.util.logutil

import timber.log.Timber

/**
 * Android 对outputLog输出的分类有五种：
 * 1：verbose（冗余） 黑色，最繁琐，
 * 2：debug（调试）深蓝色
 * 3：info （通知）蓝色
 * 4：warn （警告）橙色
 * 5：error（错误）红色 ，可以通过过滤直接筛选出来
 */
object LogUtils {
    /**
     * 日志标签
     */
    private const val mTag = "Epc_Log"

    //当前日志等级，低于等于该等级的日志才显示
    private fun DEBUG_LEVEL(): Int {
        return LEVEL_VERBOSE
    }

    const val LEVEL_NONE = 0
    const val LEVEL_VERBOSE = 1
    const val LEVEL_DEBUG = 2
    const val LEVEL_INFO = 3
    const val LEVEL_WARN = 4
    const val LEVEL_ERROR = 5
    const val LEVEL_ALL = 10

    /**
     * 黑色  最繁琐
     */
    fun v(msg: String?) {
        if (DEBUG_LEVEL() >= LEVEL_VERBOSE) {
            Timber.v("Epc_Log=$msg")
        }
    }

    /**
     * 深蓝  调试
     */
    fun d(msg: String?) {
        if (DEBUG_LEVEL() >= LEVEL_DEBUG) {
            Timber.d("Epc_Log=$msg")
        }
    }

    /**
     * 蓝色  一般信息
     */
    fun i(msg: String?) {
        if (DEBUG_LEVEL() >= LEVEL_INFO) {
            Timber.i("Epc_Log=$msg")
        }
    }

    /**
     * 橙色  警告
     */
    fun w(msg: String?) {
        if (DEBUG_LEVEL() >= LEVEL_WARN) {
            Timber.w("Epc_Log=$msg")
        }
    }

    /**
     * 橙色 入参为Throwable对象
     */
    fun w(tr: Throwable) {
        if (DEBUG_LEVEL() >= LEVEL_WARN) {
            Timber.w("Epc_Log=$tr")
        }
    }

    /**
     * 橙色
     */
    fun w(msg: String?, tr: Throwable) {
        // Unlike the other methods, this one also drops the call when msg is null.
        if (DEBUG_LEVEL() >= LEVEL_WARN&&msg!=null) {
            Timber.w("Epc_Log=$msg----$tr")
        }
    }

    /**
     * 红色
     */
    fun e(msg: String?) {
        if (DEBUG_LEVEL() >= LEVEL_ERROR) {
            Timber.e("Epc_Log=$msg")
        }
    }

    /**
     * 入参为Throwable对象
     */
    fun e(tr: Throwable) {
        if (DEBUG_LEVEL() >= LEVEL_ERROR) {
            // The Throwable is turned into text by string interpolation, so only its toString, not
            // its stack trace, reaches Timber.
            Timber.e("Epc_Log=$tr")
        }
    }

    /**
     * 红色 入参为Throwable对象
     */
    fun e(msg: String?, tr: Throwable) {
        if (DEBUG_LEVEL() >= LEVEL_ERROR) {
            Timber.e("Epc_Log=$msg----$tr")
        }
    }

}
