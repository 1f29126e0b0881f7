/*
 * Serves a fixed list of fragments to a view pager: the page count is the list size, and page n is
 * the fragment at index n.
 */
package com.ypx.envsteward.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class VpAdapter(fm: FragmentManager, private val data: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Fragment {
        return data[position]
    }
}
