/*
 * Shows companies in two pages, a map page and a list page, switched through a custom bottom tab
 * bar. The tab bar and the fragments are both built in dealPage, which initView calls after the
 * base setup. Tab items are added in the same order as the fragments, and setupWithViewPager links
 * each tab index to the page with the same index.
 */
package com.ypx.envsteward.ui.activity

import android.graphics.Color
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.VpAdapter
import com.ypx.envsteward.base.BaseMvpFragmentActivity
import com.ypx.envsteward.mvp.contract.CompaniesActC
import com.ypx.envsteward.mvp.present.CompaniesActP
import com.ypx.envsteward.ui.fragment.CompanyDataFm
import com.ypx.envsteward.ui.fragment.CompanyMapFm
import com.ypx.envsteward.widget.tabStyle.SpecialTab
import com.ypx.envsteward.widget.viewpager.NoTouchViewPager
import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

class CompaniesAct : BaseMvpFragmentActivity<CompaniesActC.IPresenter>(), CompaniesActC.IView {

    override val layoutId: Int get() = R.layout.act_companies

    override fun registerPresenter(): Class<out CompaniesActC.IPresenter>? = CompaniesActP::class.java

    override fun initView() {
        // The base initView runs first, and then the pages are built.
        super.initView()
        dealPage()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .navigationBarColor(R.color.colorPrimary)
            .init()
    }

    /**
     * Stays null until dealPage builds it, which is why later access uses !!.
     */
    private var navigationController: NavigationController? = null

    /**
     * Capacity 5 is only an initial size; dealPage adds exactly two fragments.
     */
    private val fragments = ArrayList<Fragment>(5)

    private lateinit var adapter: VpAdapter

    // Map and list tabs bound to the view pager
    private fun dealPage() {
        // Tab order must match the fragment order below: index 0 is the map tab and map fragment,
        // index 1 is the list tab and list fragment.
        navigationController = findViewById<PageNavigationView>(R.id.companty_tab).custom()
            .addItem(newItem(R.drawable.tab_icon_map_defalt, R.drawable.tab_icon_map_presed, "地图模式"))
            .addItem(newItem(R.drawable.tab_icon_list_defalt, R.drawable.tab_icon_list_presed, "列表模式"))
            .build()

        fragments.add(CompanyMapFm.getInstance("企业地图模式"))
        fragments.add(CompanyDataFm.getInstance("企业列表模式"))


        adapter = VpAdapter(supportFragmentManager, fragments)

        // With a limit of 2, both pages stay alive when the user switches tabs.
        findViewById<NoTouchViewPager>(R.id.company_viewpager).offscreenPageLimit = 2
        findViewById<NoTouchViewPager>(R.id.company_viewpager).adapter = adapter
        // The adapter is set before the tab bar is linked, so the pager already has its pages when
        // the link is made.
        navigationController!!.setupWithViewPager(findViewById<NoTouchViewPager>(R.id.company_viewpager))
    }

    private fun newItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val normalItemView = SpecialTab(this)
        normalItemView.initialize(drawable, checkedDrawable, text)
        normalItemView.setTextDefaultColor(Color.GRAY)
        // The checked text colour is given as a raw colour int; unchecked text uses gray.
        normalItemView.setTextCheckedColor(-0xFF6978)
        return normalItemView
    }

}
