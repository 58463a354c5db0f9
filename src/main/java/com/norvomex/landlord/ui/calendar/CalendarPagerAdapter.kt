package com.norvomex.landlord.ui.calendar

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.BookingCalendar

class CalendarPagerAdapter(private val fragmentManager: FragmentManager, private val calendarList: List<ArrayList<BookingCalendar>>) : FragmentPagerAdapter(fragmentManager) {
    private var itemIdBase: Long = 0

    override fun getItem(position: Int): Fragment {
        // Each page gets a new fragment that refreshes its own month list when it reports a data
        // change.
        val fragment = MonthCalendarFragment.newInstance(calendarList[position])
        fragment.setListener(object : MonthCalendarFragment.DataChangeListener {
            override fun onDataChanged() {
                fragment.refreshMonthList()
                Logger.logDebug("MonthFragmentPagerAdapter", "adapter refresh")
            }
        })
        return fragment
    }

    override fun getCount() = calendarList.size

    // item ids are offset by itemIdBase so that they change after each refresh
    override fun getItemId(position: Int): Long {
        return itemIdBase + position
    }

    // increase itemIdBase by 'offset... if you have 10 items, and call this function
    // with 3 offset, future entries item ids will start at 13 (so they will not overlap
    // with the previous IDs).
    fun advanceItemIdBase(offset: Int) {
        // The base grows by offset plus the current count. With 10 pages and offset 3 it grows by
        // 13, so new ids never reuse an old one.
        itemIdBase += (offset + count).toLong()
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes every page get rebuilt on notifyDataSetChanged. Together with the
        // shifted item ids, FragmentPagerAdapter builds fresh fragments instead of reusing the old
        // ones.
        return PagerAdapter.POSITION_NONE
    }
}
