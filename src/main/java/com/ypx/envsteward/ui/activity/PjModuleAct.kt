/*
 * Hosts a project's detail screen as three swipeable tabs over one project. startActivity packs
 * the project id and title into the Intent. initData passes that Intent to the presenter, and
 * initView later asks the presenter for the id and title to build the fragments, so the presenter
 * must have the Intent before initView runs. ContentPagerAdapter reads tabList and fragments by
 * the same index, so the two lists must keep the same order and matching lengths.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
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
import com.ypx.envsteward.mvp.contract.PjModuleActC
import com.ypx.envsteward.mvp.present.PjModuleActP
import com.ypx.envsteward.ui.fragment.PjDataFm
import com.ypx.envsteward.ui.fragment.PjInfoFm
import com.ypx.envsteward.ui.fragment.PjPatrolFm

class PjModuleAct : BaseMvpFragmentActivity<PjModuleActC.IPresenter>(), PjModuleActC.IView {

    companion object {
        /**
         * The id and title travel as string extras under the keys "PROJECT_ID" and "TITLE"; the
         * caller only needs a Context.
         */
        fun startActivity(context: Context, project_id: String, title_name: String) {
            context.startActivity(Intent().apply {
                setClass(context, PjModuleAct::class.java)
                putExtra("PROJECT_ID", project_id)
                putExtra("TITLE", title_name)
            })
        }

    }

    override fun registerPresenter(): Class<out PjModuleActP> = PjModuleActP::class.java

    //标题集合
    private val tabList = arrayListOf<String>()

    //fragment集合
    private val fragments = arrayListOf<Fragment>()

    private var contentAdapter: ContentPagerAdapter? = null

    override fun initData() {
        super.initData()
        // Gives the presenter the launching Intent, so getProjectId and getTitleName return values
        // when initView builds the pages.
        presenter.setIntentData(intent)
    }

    override fun setTitleName(titleName: String) {
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = titleName
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Pads the toolbar under the status bar and keeps light status bar icons.
        ImmersionBar.with(this).titleBar(R.id.include_view_toolbar_back).statusBarDarkFont(false)
            .init()
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener { finish() }
        //设置数据
        tabList.clear()
        tabList.add("基本信息")
        tabList.add("基础资料")
        tabList.add("巡检表")
        // Order must match tabList: index 0 is the first title, 1 the second, 2 the third.
        fragments.add(PjInfoFm.getInstance(presenter.getProjectId()))
        fragments.add(PjDataFm.getInstance(presenter.getProjectId()))
        fragments.add(PjPatrolFm.getInstance(presenter.getProjectId(), presenter.getTitleName()))
        //设置Adapter
        contentAdapter = ContentPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.vp_apd_list).adapter = contentAdapter
        // With three pages, a limit of 2 keeps every page alive from any tab; from page 0, pages 1
        // and 2 both stay created.
        findViewById<ViewPager>(R.id.vp_apd_list).offscreenPageLimit = 2
        //设置高度
        ViewCompat.setElevation(findViewById(R.id.tbl_apd_title), 10f)
        //关联TabLayout和ViewPager
        findViewById<TabLayout>(R.id.tbl_apd_title).setupWithViewPager(findViewById(R.id.vp_apd_list))
    }

    override val layoutId: Int get() = R.layout.act_project_details

    /**
     * Inner class, so it reads the activity's own tabList and fragments rather than copies.
     */
    inner class ContentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = fragments[position]

        /**
         * The page count comes from tabList, so getItem is asked for positions 0 to size minus 1,
         * and fragments needs at least that many entries.
         */
        override fun getCount(): Int = tabList.size

        override fun getPageTitle(position: Int): CharSequence? = tabList[position]
    }


}
