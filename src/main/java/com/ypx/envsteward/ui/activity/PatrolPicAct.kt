/*
 * Hosts a two-tab pager for one patrol's pictures. The first tab holds a PatrolModulePicFm and the
 * second a PatrolPublicPicFm, each built from the project, patrol and module ids that the
 * presenter returns after setIntentData has been given the launch intent. Tab titles and fragments
 * live in two parallel lists that the inner ContentPagerAdapter indexes by position. The TabLayout
 * takes its labels from that adapter.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseMvpFragmentActivity
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolPicActC
import com.ypx.envsteward.mvp.present.PatrolPicActP
import com.ypx.envsteward.ui.fragment.PatrolModulePicFm
import com.ypx.envsteward.ui.fragment.PatrolPublicPicFm

class PatrolPicAct : BaseMvpFragmentActivity<PatrolPicActC.IPresenter>(), PatrolPicActC.IView {

    /**
     * Tab labels, where entry i is the title for fragments[i]. Its size is the page count the
     * pager reports.
     */
    private val tabList = ArrayList<String>()
    /**
     * Fragments created up front in initView and handed to the pager by index.
     */
    private val fragments = ArrayList<Fragment>()
    private var contentAdapter: ContentPagerAdapter? = null

    override fun initData() {
        super.initData()
        presenter.setIntentData(intent)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar = ImmersionBar.with(this)
        bar.titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
    }

    override fun setTitleName(titleName: String) {
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = titleName
    }

    /**
     * Reuses the act_project_details layout, which supplies the vp_apd_list pager and
     * tbl_apd_title tabs used below.
     */
    override val layoutId: Int get() = R.layout.act_project_details

    override fun registerPresenter(): Class<PatrolPicActP> = PatrolPicActP::class.java

    override fun initView() {
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).setOnClickListener {
            startActivity(Intent(SessionManager.Config.context, MainActivity::class.java))
        }
        // Both lists are filled in the same order: position 0 pairs the first title with
        // PatrolModulePicFm, and position 1 pairs the second with PatrolPublicPicFm.
        tabList.clear()
        tabList.add("模块图")
        tabList.add("附件库")
        fragments.add(
            PatrolModulePicFm.getInstance(
                presenter.getProjectId(),
                presenter.getPatrolId(),
                presenter.getModuleId()
            )
        )
        fragments.add(
            PatrolPublicPicFm.getInstance(
                presenter.getProjectId(),
                presenter.getPatrolId(),
                presenter.getModuleId()
            )
        )
        // Uses supportFragmentManager so the pager's fragments belong to this activity.
        contentAdapter = ContentPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.vp_apd_list).adapter = contentAdapter
        // With only two pages, a limit of 2 keeps both fragments alive while swiping instead of
        // dropping the one off screen.
        findViewById<ViewPager>(R.id.vp_apd_list).offscreenPageLimit = 2
        // Raises the tab strip by 10 so it draws a shadow above the pager content.
        ViewCompat.setElevation(findViewById<TabLayout>(R.id.tbl_apd_title), 10F)
        // setupWithViewPager creates one tab per page and labels it with getPageTitle, so the tabs
        // follow tabList.
        findViewById<TabLayout>(R.id.tbl_apd_title).setupWithViewPager(findViewById<ViewPager>(R.id.vp_apd_list))
    }

    /**
     * Inner so that it can read the activity's tabList and fragments. getCount uses tabList while
     * getItem uses fragments, so the two lists must have the same length.
     */
    inner class ContentPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return tabList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabList[position]
        }
    }

    companion object {
        /**
         * Stores content_id under PATROL_ID and model_id under MODEL_ID, alongside PROJECT_ID and
         * TITLE. The presenter reads these once initData hands it the intent.
         */
        fun startActivity(
            context: Context,
            project_id: String,
            content_id: String,
            title_name: String,
            model_id: String
        ) {
            val intent = Intent(context, PatrolPicAct::class.java)
            intent.putExtra("PROJECT_ID", project_id)
            intent.putExtra("PATROL_ID", content_id)
            intent.putExtra("TITLE", title_name)
            intent.putExtra("MODEL_ID", model_id)
            context.startActivity(intent)
        }
    }
}
