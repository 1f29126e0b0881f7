/*
 * Shows river outlets as two pages, a map and a list, switched from a bottom tab strip. initView
 * calls dealPage, which builds the two tab items, creates the two fragments and the pager adapter,
 * and then links the tab strip to the pager. The order of the tab items and the order of the
 * fragments must match, because tab index n selects pager page n.
 */
package com.ypx.envsteward.ui.activity

import android.graphics.Color
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.VpAdapter
import com.ypx.envsteward.base.BaseMvpFragmentActivity
import com.ypx.envsteward.mvp.contract.RiverActC
import com.ypx.envsteward.mvp.present.RiverActP
import com.ypx.envsteward.ui.fragment.RiverDataFm
import com.ypx.envsteward.ui.fragment.RiverMapFm
import com.ypx.envsteward.widget.tabStyle.SpecialTab
import com.ypx.envsteward.widget.viewpager.NoTouchViewPager
import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

class RiverAct : BaseMvpFragmentActivity<RiverActC.IPresenter>(), RiverActC.IView {

    override fun registerPresenter(): Class<out RiverActP> = RiverActP::class.java
    private var adapter: VpAdapter? = null
    /**
     * The 5 is only an initial capacity; dealPage adds two fragments.
     */
    private var fragments = ArrayList<Fragment>(5)
    private var navigationController: NavigationController? = null

    override fun initView() {
        super.initView()
        dealPage()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .navigationBarColor(R.color.colorPrimary)
            .init()
    }

    override val layoutId: Int get() = R.layout.act_river


    private fun dealPage() {
        // The map item is added first and the list item second, in the same order as the fragments
        // below.
        navigationController =
            findViewById<PageNavigationView>(R.id.river_tab).custom()
                .addItem(newItem(R.drawable.tab_icon_map_defalt, R.drawable.tab_icon_map_presed, "地图模式"))
                .addItem(newItem(R.drawable.tab_icon_list_defalt, R.drawable.tab_icon_list_presed, "列表模式"))
                .build()
        fragments.add(RiverMapFm.getInstance("入河口地图模式"))
        fragments.add(RiverDataFm.getInstance("入河口列表模式"))
        adapter = VpAdapter(supportFragmentManager, fragments)
        // A limit of 2 is more than the two pages, so neither page is torn down when the tabs
        // switch.
        findViewById<NoTouchViewPager>(R.id.river_viewpager).offscreenPageLimit = 2
        findViewById<NoTouchViewPager>(R.id.river_viewpager).adapter = adapter

        // The !! holds because navigationController is assigned at the top of this same method.
        navigationController!!.setupWithViewPager(findViewById<NoTouchViewPager>(R.id.river_viewpager))
    }

    /**
     * drawable is the icon when the tab is not selected, checkedDrawable the icon when it is, and
     * text is the label.
     */
    private fun newItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val normalItemView = SpecialTab(this)
        normalItemView.initialize(drawable, checkedDrawable, text)
        normalItemView.setTextDefaultColor(Color.GRAY)
        normalItemView.setTextCheckedColor(-0xff6978)
        return normalItemView
    }

}
