/*
 * Builds the app's home tab: a toolbar whose title comes from the arguments, and a set of tiles
 * whose click actions are all wired in initView. Four tiles only post an IntentModule with an
 * index on the default EventBus. The patrol and permit tiles check the SessionManager login before
 * starting an activity. The tax tile opens a web page through an implicit intent, and the
 * emergency tile only shows a notice. The title is read from the "TITLE" argument, so instances
 * should be created with getInstance.
 */
package com.ypx.envsteward.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bus.IntentModule
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.HomeFmC
import com.ypx.envsteward.mvp.present.HomeFmP
import com.ypx.envsteward.ui.activity.CompaniesAct
import com.ypx.envsteward.ui.activity.RiverAct
import com.ypx.envsteward.ui.activity.ZengOutletAct
import com.ypx.envsteward.util.app.StringUtils

import kotlinx.android.synthetic.main.fm_bottom_home.*

import timber.log.Timber

import org.greenrobot.eventbus.EventBus

/**
 * @功能了、用于app主页fm
 */
class HomeFm : BaseMvpFragment<HomeFmC.IPresenter>(), HomeFmC.IView {

    override fun registerPresenter(): Class<HomeFmP> {
        return HomeFmP::class.java
    }

    override fun initImmersionBar() {
        // Runs the base setup first, then lets ImmersionBar offset the search toolbar so it is not
        // drawn under the status bar.
        super.initImmersionBar()
        ImmersionBar.setTitleBar(activity, rl_fbr_toolbar_search)
    }

    override fun initView() {
        super.initView()
        // This throws if the fragment was built without arguments; getInstance is the path that
        // sets them.
        tv_vt_toolbar_title.text = arguments!!.getString("TITLE")
        //项目滚动
        ll_fbh_project.setOnClickListener {
            // Index 0 here; the rule, demo and user tiles below post 1, 3 and 4, so index 2 is
            // never sent from this screen.
            EventBus.getDefault().post(IntentModule(0))
        }
        //河湖排污规则
        ll_fbh_rule.setOnClickListener {
            EventBus.getDefault().post(IntentModule(1))
        }
        //演示动画
        ll_fbh_demo.setOnClickListener {
            EventBus.getDefault().post(IntentModule(3))
        }
        //我的设置
        ll_fbh_user.setOnClickListener {
            EventBus.getDefault().post(IntentModule(4))
        }
        //河湖巡查
        ll_fbh_water.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // A logged-out user only gets the toast; a logged-in session is assumed to carry a
                // non-null user.
                if (SessionManager.getDefault()!!.isLogin()){
                    // The district code picks the screen: "440118" opens ZengOutletAct, and any
                    // other value opens RiverAct.
                    when (SessionManager.getDefault()!!.user!!.districtAdcCode) {
                        "440118" -> {//增城区
                            Timber.e("增城用户")
                            startActivity(Intent(activity, ZengOutletAct::class.java))
                        }
                        else -> {//非增城区
                            Timber.e("非增城用户")
                            startActivity(Intent(activity, RiverAct::class.java))
                        }
                    }
                }else{
                    StringUtils.show("请先登录")
                }
            }
        })
        //环境税征管
        ll_fbh_environment_tax.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This is an implicit ACTION_VIEW intent, so the system chooses which installed
                // app shows the page.
                val to = Intent()
                to.action = Intent.ACTION_VIEW
                to.data = Uri.parse("https://portal.example/apps/env/envtax.html")
                startActivity(to)
            }
        })
        //排污许可监管
        ll_fbh_permit_supervise.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SessionManager.getDefault()!!.isLogin()){
                    startActivity(Intent(activity, CompaniesAct::class.java))
                }else{
                    StringUtils.show("请先登录")
                }
            }
        })
        //环境应急管理
        ll_fbh_hope.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                StringUtils.show("新功能即将发布...")
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_bottom_home
    }

    companion object {
        /**
         * Stores the title under the same "TITLE" key that initView reads.
         */
        fun getInstance(title_name: String): HomeFm {
            val wifiShareFragment = HomeFm()
            val bundle = Bundle()
            bundle.putString("TITLE", title_name)
            wifiShareFragment.arguments = bundle
            return wifiShareFragment
        }
    }
}
