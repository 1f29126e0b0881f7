/*
 * Hosts five rule-category lists as tabs. It fills two parallel lists, tab titles and child
 * fragments, serves them through a FragmentPagerAdapter on the child fragment manager, and links a
 * TabLayout to the ViewPager. The toolbar title comes from the "TITLE" argument set by
 * getInstance. The current page index is tracked in page and sent with the search tap, so
 * SearchAct knows which category was showing.
 */
package com.ypx.envsteward.ui.fragment

import android.os.Bundle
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
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.mvp.contract.RuleFmC
import com.ypx.envsteward.mvp.present.RuleFmP
import com.ypx.envsteward.ui.activity.SearchAct

class RuleFm : BaseMvpFragment<RuleFmC.IPresenter>(), RuleFmC.IView {

    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    /**
     * Updated from onPageScrolled, which reports the leftmost visible page. While swiping from tab
     * 0 to tab 1 it stays 0 until the scroll settles on 1.
     */
    var page:Int = 0

    companion object {
        fun getInstance(title_name: String): RuleFm {
            val fragment = RuleFm()
            val bundle = Bundle()
            bundle.putString("TITLE", title_name)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun registerPresenter(): Class<RuleFmP> {
        return RuleFmP::class.java
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.setTitleBar(activity, requireView().findViewById<View>(R.id.rl_fbr_toolbar_search))
    }

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rl_vtns_toolbar_back).visibility = View.GONE
        // arguments!! throws if the fragment was created without getInstance.
        requireView().findViewById<TextView>(R.id.tv_vtns_toolbar_title).text = arguments!!.getString("TITLE")
        // Both lists are fields that outlive the view, so they are cleared before refilling. This
        // stops a second initView from doubling the tabs.
        tabList.clear()
        fragments.clear()
        tabList.add("法律")
        tabList.add("法规")
        tabList.add("国标")
        tabList.add("地标")
        tabList.add("行标")

        // The order must match tabList, because the same position indexes both lists.
        fragments.add(RlLawFm.getInstance())
        fragments.add(RlPrescribeFm.getInstance())
        fragments.add(RlCountryFm.getInstance())
        fragments.add(RlPlaceFm.getInstance())
        fragments.add(RlTradesFm.getInstance())

        // Nested fragments need the child manager so their lifecycle follows this fragment.
        contentAdapter = ContentPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.vp_fbr_list).adapter = contentAdapter
        // With five pages, a limit of 5 keeps every other tab alive, so switching tabs does not
        // rebuild their lists.
        requireView().findViewById<ViewPager>(R.id.vp_fbr_list).offscreenPageLimit = 5
        ViewCompat.setElevation(requireView().findViewById<TabLayout>(R.id.tbl_fbr_title), 10f)
        // Tab labels come from the adapter's getPageTitle, that is, from tabList.
        requireView().findViewById<TabLayout>(R.id.tbl_fbr_title).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp_fbr_list))
        requireView().findViewById<ViewPager>(R.id.vp_fbr_list).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                page = position
            }

            override fun onPageSelected(position: Int) {
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.rl_vtns_search).setOnClickListener {
            // The index is sent as text, for example "2" for the third tab.
            SearchAct.startSearchAct(activity!!,"法律法规",page.toString())
        }
    }

    inner class ContentPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        /**
         * Returns the stored instance. FragmentPagerAdapter asks for an item only when it has no
         * fragment for that position yet.
         */
        override fun getItem(position: Int): Fragment = fragments[position]

        /**
         * Count follows tabList, so fragments must hold at least as many entries or getItem goes
         * out of range.
         */
        override fun getCount(): Int = tabList.size

        override fun getPageTitle(position: Int): CharSequence = tabList[position]
    }

    private lateinit var contentAdapter: ContentPagerAdapter


    override fun getLayoutId(): Int {
        return R.layout.fm_bottom_rule
    }
}
