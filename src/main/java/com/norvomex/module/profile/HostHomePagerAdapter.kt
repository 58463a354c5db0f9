/*
 * Supplies the two pages of the host home pager: the host's listings as a BookingListFragment and
 * reviews as a CommentListFragment. getItem creates each fragment on first request, gives it the
 * host id in its arguments and caches it in the map shared with the activity, so later calls
 * return the same instance. The page count comes from the title array.
 */
package com.norvomex.module.profile

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.norvomex.module.base.constants.BundleKey

class HostHomePagerAdapter(private val fragmentMap: MutableMap<Int, Fragment>,
                           private val activity: HostHomePageActivity,
                           private val hostId: Int,
                           fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Its size is the page count, and its order must match the positions handled in getItem.
     */
    private val tabTitles = arrayOf("房源", "评价")

    /**
     * Positions other than 0 and 1 give null; getCount returns 2, so the pager never asks for
     * them.
     */
    override fun getItem(position: Int): Fragment? = when (position) {
        0 -> when (fragmentMap.containsKey(position)) {
            true -> fragmentMap[position]
            false -> {
                val fragment = BookingListFragment()
                val bundle = Bundle()
                bundle.putInt(BundleKey.HOST_ID.name, hostId)
                fragment.arguments = bundle
                fragmentMap[position] = fragment
                fragment
            }
        }
        1 -> when (fragmentMap.containsKey(position)) {
            true -> fragmentMap[position]
            false -> {
                val fragment = CommentListFragment()
                val bundle = Bundle()
                // The host id is stored under ID here, not HOST_ID, and TYPE is 3, whereas
                // ProfileTabAdapter uses TYPE 1 and 2.
                bundle.putInt(BundleKey.ID.name, hostId)
                bundle.putInt(BundleKey.TYPE.name, 3)
                fragment.arguments = bundle
                fragmentMap[position] = fragment
                fragment
            }
        }
        else -> null
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }
}
