/*
 * Hosts the orders screen: a title bar, a row of five tab views and a ViewPager whose pages come
 * from OrdersPagerAdapter. Both tab taps and page swipes write selectedTab and call refreshTabs.
 * refreshTabs clears all tab styles and then highlights the tab at that index, so the tab index
 * and the page position are always the same number from 0 to 4. The inflated root view is cached
 * and reused, and the tabsBound flag limits setup to one run even when onViewCreated fires again
 * for that view.
 */
package com.norvomex.landlord.ui.orders

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.module.base.fragment.TitleBarFragment
import kotlinx.android.synthetic.main.fragment_orders.*

class OrdersFragment : BaseFragment() {
    // Set at the end of initTabs. It prevents a second page-change listener and a second set of
    // click bindings when the cached view goes through onViewCreated again.
    private var tabsBound: Boolean = false
    // Inflated once; later onCreateView calls return this same view, which keeps its tab styling
    // and pager.
    private var rootView: View? = null
    private var titleBarFragment: TitleBarFragment? = null
    private var loaded: Boolean = false
    private var selectedTab = 0
    private lateinit var viewPagerAdapter: OrdersPagerAdapter
    private val tag = "OrdersFragment"

    // Page fragments keyed by pager position, shared with OrdersPagerAdapter so that each page is
    // built at most once per instance of this fragment.
    private val fragmentCache = mutableMapOf<Int, Fragment>()

    companion object {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView != null) {
            return rootView
        }
        rootView = inflater.inflate(R.layout.fragment_orders, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!tabsBound) initTabs()
        if (!loaded) markLoaded()
    }

    private fun initTabs() {
        // The title bar is a child fragment declared in the layout, so it has to be found through
        // childFragmentManager. The cast fails if R.id.titleBar holds anything else.
        titleBarFragment = childFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(getString(R.string.orders_ui_title))

        // The adapter gets childFragmentManager, so page fragments are attached as children of
        // this fragment.
        viewPagerAdapter = OrdersPagerAdapter(fragmentCache, this, childFragmentManager)
        mainViewPager.adapter = viewPagerAdapter
        // refreshTabs is not called here, so the first tab's highlight comes from the layout as
        // inflated.
        mainViewPager.currentItem = 0
        mainViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Swipes arrive here. A tap also arrives here when it changes the page, which repeats
            // the tab refresh with the same index.
            override fun onPageSelected(p0: Int) {
                selectedTab = p0
                refreshTabs()
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

        })

        // Recently
        recentlyTab.setOnClickListener { _ ->
            selectedTab = 0
            // Tab styles are updated before the pager moves. For example, tapping this tab sets
            // index 0, highlights it, then shows page 0, the RecentOrdersFragment.
            refreshTabs()
            // set View Page position
            mainViewPager.currentItem = selectedTab
        }

        // Applying
        applyingTab.setOnClickListener { _ ->
            selectedTab = 1
            refreshTabs()
            // set View Page position
            mainViewPager.currentItem = selectedTab
        }

        // WaitCheckIn
        waitCheckInTab.setOnClickListener { _ ->
            selectedTab = 2
            refreshTabs()
            // set View Page position
            mainViewPager.currentItem = selectedTab
        }

        // WaitComment
        waitCommentTab.setOnClickListener { _ ->
            selectedTab = 3
            refreshTabs()
            // set View Page position
            mainViewPager.currentItem = selectedTab
        }

        // All
        allTab.setOnClickListener { _ ->
            selectedTab = 4
            refreshTabs()
            // set View Page position
            mainViewPager.currentItem = selectedTab
        }

        tabsBound = true
    }

    private fun markLoaded() {
        loaded = true
    }

    private fun refreshTabs() {
        // Clearing first means at most one tab is highlighted. An index outside 0..4 leaves every
        // tab unhighlighted.
        resetTabs()
        when (selectedTab) {
            0 -> {
                recentlyTabIndicator.visibility = View.VISIBLE
                recentlyTabLabel.setTextColor(resources.getColor(R.color.dark_red))
            }
            1 -> {
                applyingTabIndicator.visibility = View.VISIBLE
                applyingTabLabel.setTextColor(resources.getColor(R.color.dark_red))
            }
            2 -> {
                waitCheckInTabIndicator.visibility = View.VISIBLE
                waitCheckInTabLabel.setTextColor(resources.getColor(R.color.dark_red))
            }
            3 -> {
                waitCommentTabIndicator.visibility = View.VISIBLE
                waitCommentTabLabel.setTextColor(resources.getColor(R.color.dark_red))
            }
            4 -> {
                allTabIndicator.visibility = View.VISIBLE
                allTabLabel.setTextColor(resources.getColor(R.color.dark_red))
            }
        }
    }

    private fun resetTabs() {
        // INVISIBLE rather than GONE keeps each indicator's space, so the tab row does not shift
        // when the highlight moves.
        recentlyTabIndicator.visibility = View.INVISIBLE
        recentlyTabLabel.setTextColor(resources.getColor(R.color.gray_x45))

        applyingTabIndicator.visibility = View.INVISIBLE
        applyingTabLabel.setTextColor(resources.getColor(R.color.gray_x45))

        waitCheckInTabIndicator.visibility = View.INVISIBLE
        waitCheckInTabLabel.setTextColor(resources.getColor(R.color.gray_x45))

        waitCommentTabIndicator.visibility = View.INVISIBLE
        waitCommentTabLabel.setTextColor(resources.getColor(R.color.gray_x45))

        allTabIndicator.visibility = View.INVISIBLE
        allTabLabel.setTextColor(resources.getColor(R.color.gray_x45))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
