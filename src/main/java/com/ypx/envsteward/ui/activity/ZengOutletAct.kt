/*
 * Builds a two-tab bottom navigation linked to a NoTouchViewPager that holds a ZengOutletMapFm and
 * a ZengOutletDataFm. initView runs the base setup and then dealPage, which creates the tabs, the
 * fragments and the adapter in that order.
 */
package com.ypx.envsteward.ui.activity

import android.graphics.Color

import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.VpAdapter
import com.ypx.envsteward.base.BaseMvpFragmentActivity
import com.ypx.envsteward.mvp.contract.ZengOutletActC
import com.ypx.envsteward.mvp.present.ZengOutletActP
import com.ypx.envsteward.ui.fragment.ZengOutletDataFm
import com.ypx.envsteward.ui.fragment.ZengOutletMapFm
import com.ypx.envsteward.widget.tabStyle.SpecialTab
import com.ypx.envsteward.widget.viewpager.NoTouchViewPager

import java.util.ArrayList

import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

class ZengOutletAct : BaseMvpFragmentActivity<ZengOutletActC.IPresenter>(), ZengOutletActC.IView {
    /**
     * The list is created with room for five entries, but dealPage adds only two.
     */
    private val fragments = ArrayList<Fragment>(5)

    private var navigationController: NavigationController? = null
    private var adapter: VpAdapter? = null


    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).navigationBarColor(R.color.colorPrimary).init()
    }
    override fun initView() {
        super.initView()
        dealPage()

    }
    private fun dealPage() {
        // The tab items are added in the same order as the fragments, so the first tab pairs with
        // ZengOutletMapFm and the second with ZengOutletDataFm.
        navigationController = findViewById<PageNavigationView>(R.id.companty_tab).custom()
                .addItem(newItem(R.drawable.tab_icon_map_defalt, R.drawable.tab_icon_map_presed, "地图模式"))
                .addItem(newItem(R.drawable.tab_icon_list_defalt, R.drawable.tab_icon_list_presed, "列表模式"))
                .build()


        fragments.add( ZengOutletMapFm.getInstance("排污口地图") )
        fragments.add(ZengOutletDataFm.getInstance("排污口列表") )
        adapter = VpAdapter(supportFragmentManager, fragments)
        // A limit of 2 covers both pages, so neither fragment's page is dropped when the user
        // switches tabs.
        findViewById<NoTouchViewPager>(R.id.company_viewpager).offscreenPageLimit = 2
        findViewById<NoTouchViewPager>(R.id.company_viewpager).adapter = adapter
        // Links tab selection to the pager's current page, using the adapter set just above.
        navigationController!!.setupWithViewPager(findViewById<NoTouchViewPager>(R.id.company_viewpager))
    }

    /**
     * Each tab is a SpecialTab with separate unselected and selected icons, gray default text and
     * a fixed integer color for selected text.
     */
    private fun newItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val normalItemView = SpecialTab(this)
        normalItemView.initialize(drawable, checkedDrawable, text)
        normalItemView.setTextDefaultColor(Color.GRAY)
        normalItemView.setTextCheckedColor(-0xff6978)
        return normalItemView
    }


    override val layoutId: Int get() {
        return R.layout.act_companies
    }


    public override fun registerPresenter(): Class<ZengOutletActP> {
        return ZengOutletActP::class.java
    }

}
