package com.norvomex.landlord.ui.my.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * 房东主页的两个标签页:房源和评价
 */
class HomePagerAdapter(private val fragments: MutableMap<Int, Fragment>,
                       activity: MyHomePageActivity,
                       fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * The tab count comes from this array; any position other than 0 gets a review list.
     */
    private val tabTitles = arrayOf("房源", "评价")

    /**
     * Position 0 is the house list and 1 the review list; each page goes into the map the activity
     * reads to load more of the current tab.
     */
    override fun getItem(position: Int): Fragment =
            fragments.getOrPut(position) { if (position == 0) BookingListFragment() else CommentListFragment() }

    override fun getCount(): Int = tabTitles.size

    override fun getPageTitle(position: Int): CharSequence = tabTitles[position]
}
