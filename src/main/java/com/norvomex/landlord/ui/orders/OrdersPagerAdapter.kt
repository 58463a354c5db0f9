/*
 * Supplies the five pages of the orders ViewPager. getItem builds the fragment for a position on
 * its first request and stores it in the map shared with OrdersFragment, so later requests for
 * that position return the same instance. Position 0 gets a RecentOrdersFragment. Positions 1 to 4
 * get a NormalOrdersFragment whose TAG argument equals the position.
 */
package com.norvomex.landlord.ui.orders

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.norvomex.module.base.constants.BundleKey

class OrdersPagerAdapter(private val fragmentMap: MutableMap<Int, Fragment>,
                         private val activity: OrdersFragment,
                         fm: FragmentManager)
    : FragmentPagerAdapter(fm) {

    /**
     * FragmentPagerAdapter calls this only when its manager holds no fragment for the position.
     * Any position outside 0..4 returns null.
     */
    override fun getItem(p0: Int): Fragment? {
        return when (p0) {
            0 -> {
                val fragment = if (fragmentMap.containsKey(p0)) {
                    fragmentMap[p0]
                } else {
                    val fragment = RecentOrdersFragment()
                    fragmentMap[p0] = fragment
                    fragment
                }
                fragment
            }
            1 -> {
                val fragment = if (fragmentMap.containsKey(p0)) {
                    fragmentMap[p0]
                } else {
                    val fragment = NormalOrdersFragment()
                    val bundle = Bundle()
                    // TAG equals both the pager position and the host's tab index, e.g. the
                    // applying tab is index 1 and gets TAG 1.
                    bundle.putInt(BundleKey.TAG.name, 1)
                    fragment.arguments = bundle
                    fragmentMap[p0] = fragment
                    fragment
                }
                fragment
            }
            2 -> {
                val fragment = if (fragmentMap.containsKey(p0)) {
                    fragmentMap[p0]
                } else {
                    val fragment = NormalOrdersFragment()
                    val bundle = Bundle()
                    bundle.putInt(BundleKey.TAG.name, 2)
                    fragment.arguments = bundle
                    fragmentMap[p0] = fragment
                    fragment
                }
                fragment
            }
            3 -> {
                val fragment = if (fragmentMap.containsKey(p0)) {
                    fragmentMap[p0]
                } else {
                    val fragment = NormalOrdersFragment()
                    val bundle = Bundle()
                    bundle.putInt(BundleKey.TAG.name, 3)
                    fragment.arguments = bundle
                    fragmentMap[p0] = fragment
                    fragment
                }
                fragment
            }
            4 -> {
                val fragment = if (fragmentMap.containsKey(p0)) {
                    fragmentMap[p0]
                } else {
                    val fragment = NormalOrdersFragment()
                    val bundle = Bundle()
                    bundle.putInt(BundleKey.TAG.name, 4)
                    fragment.arguments = bundle
                    fragmentMap[p0] = fragment
                    fragment
                }
                fragment
            }
            else -> null
        }
    }

    override fun getCount(): Int {
        // Must match the five tabs in OrdersFragment and the five branches of getItem.
        return 5
    }

    override fun getPageTitle(p0: Int): CharSequence {
        // Titles are empty; the visible tab labels are OrdersFragment's own views.
        return ""
    }
}
