/*
 * Main screen: hosts five fragments in a non-swipeable ViewPager bound to a bottom tab bar that
 * opens on the middle tab. initView registers with EventBus, builds the pages and asks the
 * presenter for version info, which returns through showVersion. Each onResume checks six runtime
 * permissions. When all are held, it posts message 0 to the handler, which starts the X5 web
 * kernel and clears a compress folder. Permission callbacks loop back into the same check or open
 * the system settings dialog. IntentModule events switch tabs, and the register in initView is
 * paired with the unregister in onDestroy.
 */
package com.ypx.envsteward.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.gyf.immersionbar.ImmersionBar
import com.tencent.smtt.sdk.QbSdk
import com.ypx.envsteward.AppManager
import com.ypx.envsteward.MyAppLication
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.VpAdapter
import com.ypx.envsteward.base.BaseMvpFragmentActivity
import com.ypx.envsteward.data.bus.IntentModule
import com.ypx.envsteward.data.bus.LoginSucceed
import com.ypx.envsteward.data.response.AppVersionBean
import com.ypx.envsteward.dialog.UpAppDialog
import com.ypx.envsteward.mvp.contract.MainActC
import com.ypx.envsteward.mvp.present.MainActP
import com.ypx.envsteward.ui.fragment.DemoFm
import com.ypx.envsteward.ui.fragment.HomeFm
import com.ypx.envsteward.ui.fragment.ProjectFm
import com.ypx.envsteward.ui.fragment.RuleFm
import com.ypx.envsteward.ui.fragment.UserFm
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.app.StringUtils
import com.ypx.envsteward.util.logutil.LogUtils
import com.ypx.envsteward.util.logutil.UpLogHelper
import com.ypx.envsteward.widget.tabStyle.SpecialTab
import com.ypx.envsteward.widget.tabStyle.SpecialTabRound
import com.ypx.envsteward.widget.viewpager.NoTouchViewPager

import kotlinx.android.synthetic.main.act_main.*

import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

/**
 * Acts as the presenter's view, the EasyPermissions callback target and a geocode listener; the
 * two geocode callbacks are left empty.
 */
class MainActivity : BaseMvpFragmentActivity<MainActC.IPresenter>(), MainActC.IView, EasyPermissions.PermissionCallbacks, GeocodeSearch.OnGeocodeSearchListener {

    private var navigationController: NavigationController? = null
    /**
     * Order here must match the tab order built in dealPage, because tab and event indexes 0 to 4
     * select pages by position.
     */
    private val fragments = ArrayList<Fragment>(5)
    private var adapter: VpAdapter? = null
    private val CAMERA_REQUEST_CODE = 1000
    private var PERMISSIONS_REQUEST_CODE = 0
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private var mExitTime: Long = 0

    companion object {
        /**
         * Bundle key under which showUpDailog passes the version bean to the dialog.
         */
        var UPLOADBEAN = "UPLOADBEAN"
        val COMEFLAG = "COMEFLAG"


        /**
         * Starts this screen with comeFlag stored as an extra under COMEFLAG.
         */
        fun startActivity(context: Context, comeFlag: String) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(COMEFLAG, comeFlag)
            context.startActivity(intent)
        }
    }


    override fun registerPresenter() = MainActP::class.java


    /**
     * 处理登录状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun login(event: LoginSucceed) {
        Timber.e("$this EventBus登录变化监听=${event.type}")
    }

    /**
     * 处理跳转
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun intentmodule(event: IntentModule) {
        Timber.e("$this EventBus跳转监听=${event.int}")
        // event.int is used directly as a tab index (0 project, 1 rules, 2 home, 3 cases, 4 user).
        // navigationController is only set by dealPage, which runs right after registration in
        // initView.
        navigationController!!.setSelect(event.int)
    }


    override fun initView() {
        super.initView()
        // Registered before dealPage builds the tabs; subscribers run on the main thread.
        EventBus.getDefault().register(this)
        dealPage()
        // The presenter answers with showVersion when a newer version may exist.
        getPresenter().getUpApk()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).navigationBarColor(R.color.colorPrimary).init()
    }

    /**
     * 处理底部导航栏
     */
    private fun dealPage() {
        val pageNavigationView = findViewById<View>(com.ypx.envsteward.R.id.tab) as PageNavigationView
       // Five tabs: four standard ones and a round middle tab with empty text, which matches the
       // home fragment.
       navigationController = pageNavigationView.custom()
                .addItem(newItem(R.drawable.tab_icon_project_defalt, R.drawable.tab_icon_project_presed, "环保管家"))
                .addItem(newItem(R.drawable.tab_icon_rule_defalt, R.drawable.tab_icon_rule_presed, "法律法规库"))
                .addItem(newRoundItem(R.drawable.img_icon_home_logo_gray, R.drawable.img_icon_home_logo, ""))
                .addItem(newItem(R.drawable.tab_icon_demo_defalt, R.drawable.tab_icon_demo_presed, "案例库"))
                .addItem(newItem(R.drawable.tab_icon_user_default, R.drawable.tab_icon_user_presed, "设置"))
                .build()
        fragments.add(ProjectFm.getInstance("项目"))
        fragments.add(RuleFm.getInstance("法律法规"))
        fragments.add(HomeFm.getInstance("首页"))
        fragments.add(DemoFm.getInstance("案例"))
        fragments.add(UserFm.getInstance("我的"))
        adapter = VpAdapter(supportFragmentManager, fragments)
        // The limit equals the fragment count (5), so every page stays alive instead of being
        // recreated when the user switches tabs.
        viewpager.setOffscreenPageLimit(fragments.size)
        viewpager.setAdapter(adapter)
        navigationController!!.setupWithViewPager(viewpager)
        // Index 2 is HomeFm, so the app opens on the round middle tab.
        navigationController!!.setSelect(2)
    }

    private fun newItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val normalItemView = SpecialTab(this)
        normalItemView.initialize(drawable, checkedDrawable, text)
        normalItemView.setTextDefaultColor(Color.GRAY)
        // Both tab styles use the same gray default and checked text colors so the bar looks
        // uniform.
        normalItemView.setTextCheckedColor(-0xff6978)

        return normalItemView
    }

    private fun newRoundItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val specialTabRound = SpecialTabRound(this)
        specialTabRound.initialize(drawable, checkedDrawable, text)
        specialTabRound.setTextDefaultColor(Color.GRAY)
        specialTabRound.setTextCheckedColor(-0xff6978)
        return specialTabRound
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the settings screen re-runs the check and, once
        // all are granted, the handler work.
        checkCameraPermission()
        UpLogHelper.postLog()
    }

    override val layoutId: Int get() {
        return R.layout.act_main
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {

    }


    override fun showVersion(version: AppVersionBean) {
        // version.version is parsed as an int; a null value throws at !!, and non-numeric text
        // throws at toInt. Example: "12" against installed code 11 enters the branch, while 11 or
        // lower does nothing.
        if (version.version!!.toInt() > MyAppLication.getInstance().getVersionCode()) {
            version.isForce = "1"
            if (version.isForce == "0") {
                StringUtils.show("监测到新版本，可去更新")
            } else {
                showUpDailog(version)
            }
        }
    }

    override fun onBackPressed() {
        // Double press to exit within 2000 ms. Example: a press at 10000 shows the toast and
        // stores 10000. A press at 11500 (1500 ms later) exits and clears all activities, while
        // one at 12500 (2500 ms) shows the toast again and resets the time.
        if (System.currentTimeMillis() - mExitTime < 2000) {
            super.onBackPressed()
            AppManager.getInstance().removeAllActivity()
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
            mExitTime = System.currentTimeMillis()
        }
    }

    /**
     * 弹出下载dailog
     */
    private fun showUpDailog(version: AppVersionBean) {

        val upDialog = UpAppDialog()
        val bundle = Bundle()
        // The version bean travels as a Parcelable in the dialog arguments rather than through a
        // constructor.
        bundle.putParcelable(UPLOADBEAN, version)
        upDialog.setArguments(bundle)
        upDialog.show(fragmentManager, "UpAppDialog")
    }


    /**
     * Created with no looper argument during activity construction, so it handles messages on the
     * main thread. Only what 0 is acted on.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                initX5()
                val SDCARD = Environment.getExternalStorageDirectory()//获取跟目录
                // Deletes files under the external storage root plus /YPX/Compress. This happens
                // on every resume where all permissions are held.
                FileUtil.delAllFiles(SDCARD.getPath() + "/YPX/Compress")
            }
        }
    }


    /**
     * Below Android M nothing runs here, so neither X5 init nor the folder cleanup is triggered.
     */
    private fun checkCameraPermission() {
        //检查权限 6.0以上才要检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)) {
                Timber.e("拥有以上权限了")
                // Posted as a message, so the init and cleanup run after the current onResume
                // returns rather than inside it.
                handler.sendEmptyMessage(0)
            } else {
                // The outcome comes back through onRequestPermissionsResult with
                // CAMERA_REQUEST_CODE, and EasyPermissions then calls onPermissionsGranted or
                // onPermissionsDenied.
                EasyPermissions.requestPermissions(this, "应用程序需要访问您的权限,"
                        + "您需要在下个弹窗中允许我们使用相应权限",
                        CAMERA_REQUEST_CODE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
            }
        }
    }

    private fun initX5() {

        // Both callbacks only log; nothing waits on X5 finishing.
        QbSdk.initX5Environment(this, object : QbSdk.PreInitCallback {

            override fun onViewInitFinished(b: Boolean) {
                Timber.e("为true表示x5内核加载成功:$b")
            }

            override fun onCoreInitFinished() {
                Timber.e("此接口回调并表示已经加载起来了x5:")
            }
        })

    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // dealWithResult runs before EasyPermissions forwards the result to the granted and denied
        // callbacks below.
        dealWithResult(requestCode, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    //处理回调信息
    private fun dealWithResult(requestCode: Int, grantResults: IntArray) {
        // Only the first entry of grantResults decides whether the activity finishes; the others
        // are only logged.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            for (i in grantResults) {
                LogUtils.d("权限返回$i")
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish()
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Re-runs the full check, so the handler work starts once every permission in the set is
        // held.
        checkCameraPermission()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Shown when a permission was denied with "don't ask again", since requesting again
            // would not show a system prompt.
            AppSettingsDialog.Builder(this)
                    .setTitle("打开应用程序设置修改应用程序权限")
                    .setRationale("请在下个界面中同意应用使用相应权限")
                    .build().show()
        } else {
            // Otherwise the check asks again, so a plain denial leads straight to a new request.
            checkCameraPermission()
        }
    }
}
