/*
 * Installs itself as the process-wide handler for uncaught exceptions and writes each crash to a
 * timestamped text file in a directory on external storage. It also uploads a leftover crash file
 * on start-up. init saves the previous default handler, registers this object and triggers
 * upLogFile, which posts the first file found through FileModel and deletes it once the response
 * callback fires. uncaughtException writes the time, device build details and the stack trace,
 * then ends the process. The single shared instance lives in the companion object, so the saved
 * default handler persists between calls.
 */
package com.ypx.envsteward.util.logutil

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Process

import com.ypx.envsteward.MyAppLication
import com.ypx.envsteward.data.request.PostLogBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.ICallBack

import com.ypx.envsteward.base.BaseReponseBean

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import okhttp3.Call

import timber.log.Timber

/**
 * describe：应用全局异常捕捉处理
 */
class CrashHandler : Thread.UncaughtExceptionHandler {

    //系统自带的UncaughtExceptionHandler
    private var defaultCrashHandler: Thread.UncaughtExceptionHandler? = null

    //日志文件路径，在SD卡创建目录
    private val PATH = Environment.getExternalStorageDirectory().path + "/YPX/CrashInfo"
    private val FILE_NAME_SUFFIX = ".txt"//文件后缀格式


    /**
     * Call this only once; a second call would read this handler back as the default, leaving
     * defaultCrashHandler pointing at itself.
     */
    fun init() {//运行过程中得到的异常都需要输出写入文件里
        Timber.e("初始化异常收集器")
        //获取系统自带的UncaughtExceptionHandler
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        //将自己替换为默认的UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(this)
        //文件处理
        upLogFile()
    }

    override fun uncaughtException(t: Thread, e: Throwable) {

        Timber.e(
            e,
            " \n" +
                    "触发异常" +
                    "--捕捉存储路径: \n" +
                    PATH +
                    " \n异常基本信息："
        )

        // Without mounted external storage nothing is written: the crash goes to the saved default
        // handler, or the process is killed if none was saved.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            Timber.e("SD卡出错")
            if (defaultCrashHandler != null) defaultCrashHandler!!.uncaughtException(t, e) else Process.killProcess(Process.myPid())
            return
        }
        val crashlogpath = File("$PATH/")
        if (!crashlogpath.exists()) {
            crashlogpath.mkdirs()
        }

        //获取日志时间
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dataStr = sdf.format(Date(System.currentTimeMillis()))
        // Colons in the time become dashes, so 10:05:30 becomes 10-05-30. The result is one file
        // name per second; a second crash in the same second reuses that name, and FileWriter
        // overwrites the file.
        val fileName = "$PATH/" + dataStr.replace(':', '-') + FILE_NAME_SUFFIX

        // A failure while writing is only printed, so the process is still ended below.
        try {
            val printWriter =
                PrintWriter(BufferedWriter(FileWriter(File(fileName))))
            printWriter.println(dataStr)
            dumpPhoneInfo(printWriter)
            printWriter.println()
            e.printStackTrace(printWriter)
            printWriter.close()

            Timber.e("异常本地保存----成功")

        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        //输出完异常信息后结束程序
        if (defaultCrashHandler != null) {//存在系统默认的异常处理器
            // Any SDK_INT above 7 takes this branch, which kills the current process by its pid
            // and then calls System.exit.
            if (Build.VERSION.SDK_INT > 7) {
                Timber.e("干掉程序")
                Process.killProcess(Process.myPid())
                System.exit(0)
                val am =
                    MyAppLication.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                am.killBackgroundProcesses(MyAppLication.instance.packageName)
                defaultCrashHandler!!.uncaughtException(t, e)
            } else {
                //结束后台进程
                val am =
                    MyAppLication.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                am.killBackgroundProcesses(MyAppLication.instance.packageName)
            }
        } else {//直接结束进程
            Process.killProcess(Process.myPid())
        }

    }

    //输出手机版本等相关信息
    private fun dumpPhoneInfo(pw: PrintWriter) {
        pw.print("OS Version:")
        pw.print(Build.VERSION.RELEASE)
        pw.print("_")
        pw.println(Build.VERSION.SDK_INT)

        pw.print("Vendor:")
        pw.println(Build.MANUFACTURER)

        pw.print("Brand:")
        pw.println(Build.BRAND)

    }

    /**
     * describe：文件上传
     */
    private fun upLogFile() {
        try {
            // The directory is created if missing so that listFiles has something to read;
            // listFiles returns null when the directory cannot be read.
            val logfile = File(PATH)
            if (!logfile.exists()) {
                logfile.mkdirs()
            }
            val fileList = ArrayList<String>()

            if (logfile.listFiles() == null) {
                Timber.e("镇石1：代码无BUG")
            } else {
                var i = 0
                for (file in logfile.listFiles()!!) {
                    Timber.e("异常文件遍历子文件$i----" + file.path)
                    fileList.add(file.path)
                    i++
                }
                if (fileList.size > 0) {
                    Timber.e("可开始上传异常文件")
                    val postLogBean = PostLogBean()
                    postLogBean.type
                    postLogBean.version
                    // Only the first listed file is sent on each start-up, and listFiles
                    // guarantees no order, so which file goes first is not fixed; any remaining
                    // files wait for later launches.
                    postLogBean.file = fileList[0]
                    FileModel.post(
                        "上传异常日志",
                        ApiManager.POST_EXCEPTION_LOG,
                        postLogBean.toJson(),
                        object : ICallBack {
                            override fun onResponse(call: Call?, response: BaseReponseBean) {
                                // Deletion happens only in onResponse; the empty onFailure keeps
                                // the file for a later start.
                                val file = File(fileList[0])
                                if (file.exists()) {
                                    file.delete()
                                    Timber.e("BUG上传成功，删除文件地址=" + fileList[0])
                                }
                            }

                            override fun onFailure(
                                call: Call,
                                e: Exception?,
                                retCode: Int,
                                retMsg: String?
                            ) {
                            }
                        })
                } else {
                    Timber.e("镇石2：代码无BUG")
                }
            }
        } catch (e: Exception) {
            // Any exception while listing or posting is logged and swallowed, so init still
            // returns normally after the handler is registered.
            Timber.e("异常数据文件上传失败")
        }

    }

    /**
     * 单例
     */
    companion object {
        /**
         * Created once when the class is initialized and shared by all callers, which keeps a
         * single saved default handler.
         */
        val instance = CrashHandler()
    }
}
