/*
 * Builds profile pager pages from an array of ProfileTab supplied by the caller, so the caller
 * decides which tabs appear and in what order. getItem looks up the tab at a position, creates its
 * fragment once and caches it in the shared map under that position. The stories page is obtained
 * through an ARouter route, and both review pages are CommentListFragment instances told apart by
 * TYPE 1 (received) or 2 (posted). Every page gets the same id argument.
 */
package com.norvomex.module.profile

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.constants.BundleKey

class ProfileTabAdapter(private val fragmentMap: MutableMap<Int, Fragment>,
                        private val id: Int,
                        fm: FragmentManager,
                        private val tabs: Array<ProfileTab>) : FragmentPagerAdapter(fm) {

    /**
     * The cache is keyed by position, not by tab, so a map reused with a differently ordered array
     * returns the wrong fragment. For example, with tabs [POSTED_REVIEWS, STORIES], position 0
     * gives a CommentListFragment with TYPE 2, and an out-of-range position throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment? {
        val tab = tabs[position]
        return when (tab) {
            ProfileTab.STORIES -> {
                when (fragmentMap.containsKey(position)) {
                    true -> fragmentMap[position]
                    false -> {
                        // The route's result is cast to Fragment, so the route must resolve to a
                        // Fragment; a null result makes the cast throw.
                        val fragment = ARouter.getInstance()
                                .build("/story/UserStoryFragment")
                                .navigation() as Fragment
                        // The arguments are attached after the router creates the instance, before
                        // the fragment is cached or returned.
                        val bundle = Bundle()
                        bundle.putInt(BundleKey.ID.name, id)
                        fragment.arguments = bundle
                        fragmentMap[position] = fragment
                        fragment
                    }
                }
            }
            ProfileTab.RECEIVED_REVIEWS -> {
                when (fragmentMap.containsKey(position)) {
                    true -> fragmentMap[position]
                    false -> {
                        val fragment = CommentListFragment()
                        val bundle = Bundle()
                        // TYPE 1 selects reviews the user has received.
                        bundle.putInt(BundleKey.TYPE.name, 1)
                        bundle.putInt(BundleKey.ID.name, id)
                        fragment.arguments = bundle
                        fragmentMap[position] = fragment
                        fragment
                    }
                }
            }
            ProfileTab.POSTED_REVIEWS -> {
                when (fragmentMap.containsKey(position)) {
                    true -> fragmentMap[position]
                    false -> {
                        val fragment = CommentListFragment()
                        val bundle = Bundle()
                        // TYPE 2 selects reviews the user has posted.
                        bundle.putInt(BundleKey.TYPE.name, 2)
                        bundle.putInt(BundleKey.ID.name, id)
                        fragment.arguments = bundle
                        fragmentMap[position] = fragment
                        fragment
                    }
                }
            }
        }
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The title comes from the enum, so it follows the caller's tab order.
        return tabs[position].title
    }
}
