package com.ypx.envsteward.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.content.FileProvider

import com.ypx.envsteward.MyAppLication

import java.io.File

import timber.log.Timber

class InstallUtil(
    private val mAct: Activity,
    private val mPath: String)
{

    companion object {
        var UNKNOWN_CODE = 2018
    }

    /**
     * Request code for the unknown-sources settings screen. Its result reaches mAct's
     * onActivityResult, and nothing in this class resumes the install afterwards.
     */
    private var UNKNOWN_APP_SOURCES_REQUEST_CODE = 999

    /**
     * @Title: install
     * @Description: 安装应用
     * @return void  返回类型
     */
    fun install() {
        Timber.e("版本SDK_INT"+Build.VERSION.SDK_INT)
        Timber.e("版本026")
        Timber.e("版本N24")
        if(Build.VERSION.SDK_INT >=26) {
            startInstallO()
        }else if(Build.VERSION.SDK_INT >= 24) {
            startInstallN()
        }else {
            startInstall()
        }
    }

    /**
     * @Title: startInstall
     * @Description: 安装文件
     * @return void  返回类型
     */
    private fun startInstall() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse("file://" + mPath), "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mAct.startActivity(intent)
    }

    /**
     * @Title: startInstallN
     * @Description: Android N安装应用适配
     * @return void  返回类型
     */
    private fun startInstallN() {
        val apkUri = FileProvider.getUriForFile(mAct,MyAppLication.instance.packageName+".provider", File(mPath))
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)// 添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        mAct.startActivity(intent)
    }

    private fun startInstallO() {
        val haveInstallPermission=mAct.packageManager.canRequestPackageInstalls()
        if(haveInstallPermission) {//权限是否打开
            startInstallN()
        }else {
            AlertDialog.Builder(mAct)
                .setCancelable(false)
                .setTitle("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setPositiveButton("确定") { dialogInterface, i ->
                    val packageURI = Uri.parse("package:" + mAct.packageName)
                    val intent = Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        packageURI)
                    mAct.startActivityForResult(intent, UNKNOWN_APP_SOURCES_REQUEST_CODE)
                }.show()
        }
    }

}
