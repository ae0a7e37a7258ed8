/*
 * Supplies a ViewPager with fragments and page titles from two parallel collections filled by
 * addData, which getItem, getCount and getPageTitle index by page position.
 */
package com.belterix.adapter.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class SectionPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    private var fragmentList: MutableList<Fragment> = ArrayList()
    private var titles: Array<String>? = null

    override fun getItem(i: Int): Fragment {
        return this.fragmentList[i]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(i: Int): CharSequence {
        // addData appends fragments but replaces titles, so the latest titles array must cover
        // every fragment added so far.
        return titles!![i]
    }

    // Add the Fragments and titles
    fun addData(fragmentList: List<Fragment>, titles: Array<String>) {
        this.fragmentList.addAll(fragmentList)
        this.titles = titles
    }

}
