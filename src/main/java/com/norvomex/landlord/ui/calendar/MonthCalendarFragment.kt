/*
 * Shows one house's booking calendar as a column of month views and lets the host pick a date
 * range to edit. newInstance puts the BookingCalendar list and a minimum month count into the
 * arguments, readArguments reads them back into months and monthItems, and showMonths inflates one
 * item per month from them. Each month's range listener keeps the first tapped day, and on the
 * second tap openEditor shows BookingEditSelectorDialog. A saved price reaches the listener given
 * to setListener. refreshMonthList fetches the days again, writes their price and left into the
 * held months and rebuilds the views with showMonths.
 */
package com.norvomex.landlord.ui.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.google.gson.Gson
import com.haibin.calendarview.CalendarView
import com.norvomex.landlord.R
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.house.BookingEditSelectorDialog
import com.norvomex.module.base.model.BookingCalendar
import com.norvomex.module.base.model.DayCalendar
import com.norvomex.module.base.network.JsonCallback
import org.json.JSONObject
import java.util.Calendar

/**
 * 月历: the months of one house, each drawn by CustomMonthView with the days' prices, closed days
 * and bookings. Tapping a first and a last day opens BookingEditSelectorDialog for those dates; a
 * saved price is reported to the listener, whose host reloads the data.
 */
class MonthCalendarFragment : BaseFragment() {

    interface DataChangeListener {
        fun onDataChanged()
    }

    private var listener: DataChangeListener? = null
    private var months = ArrayList<BookingCalendar>()
    /**
     * The fewest months to draw; 0 draws only the months the data holds.
     */
    private var monthItems = 0

    fun setListener(listener: DataChangeListener) {
        this.listener = listener
    }

    override fun readArguments(arguments: Bundle) {
        // With no list in the arguments, months is empty and showMonths starts from the current
        // month.
        months = arguments.getParcelableArrayList(EXTRA_MONTHS) ?: ArrayList()
        monthItems = arguments.getInt(EXTRA_MONTH_ITEMS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_month_calendar, container, false)
        showMonths(view.findViewById(R.id.monthLinearLayout))
        return view
    }

    /** From the first month of the data on, as many months as the data or monthItems hold, whichever is more. */
    private fun showMonths(container: LinearLayout) {
        // Cleared first, so a rebuild from refreshMonthList replaces the month items instead of
        // adding a second set.
        container.removeAllViews()
        // The first data entry fixes the starting month. With 2 months of data and monthItems 3,
        // the loop draws 3 months: that month and the 2 after it.
        val first = months.firstOrNull()?.getMonthFirstDay() ?: Calendar.getInstance()
        for (i in 0 until maxOf(months.size, monthItems)) {
            // A clone, so first stays put. add rolls the year over, so November plus 2 months
            // gives January of the next year.
            val month = (first.clone() as Calendar).apply { add(Calendar.MONTH, i) }
            val year = month.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so 1 is added. The months compared below and passed to
            // setRange count from 1.
            val monthOfYear = month.get(Calendar.MONTH) + 1
            val item = layoutInflater.inflate(R.layout.ic_month_calendar_item, container, false)
            item.findViewById<TextView>(R.id.monthTextView).text = String.format("%d年%d月", year, monthOfYear)
            val calendarView = item.findViewById<CalendarView>(R.id.calendarView)
            calendarView.setMonthView(CustomMonthView::class.java)
            calendarView.setWeekBar(CustomWeekBar::class.java)
            // Days before today can't be chosen.
            val today = Calendar.getInstance()
            val lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH)
            val firstDay = when {
                // Year times 12 plus month turns each month into one number, so a later month,
                // even in a later year, compares as greater. A later month opens from day 1, the
                // current month from today's day (the 20th if today is the 20th), and an earlier
                // month gets lastDay + 1, an empty range.
                month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) > today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH) -> 1
                month.get(Calendar.YEAR) == today.get(Calendar.YEAR) && month.get(Calendar.MONTH) == today.get(Calendar.MONTH) -> today.get(Calendar.DAY_OF_MONTH)
                else -> lastDay + 1
            }
            // Days outside this range can't be picked in the view.
            calendarView.setRange(year, monthOfYear, firstDay, year, monthOfYear, lastDay)
            // The data entry for this year and month. A month the data lacks gets no days, so it
            // draws without prices or bookings.
            val days = months.firstOrNull { it.year == year && it.month == monthOfYear }?.days.orEmpty()
            // The scheme map is keyed by each Calendar's toString(). Two days with the same key
            // keep the later one.
            calendarView.setSchemeDate(days.map { toCalendar(it) }.associateBy { it.toString() })
            calendarView.setOnCalendarRangeSelectListener(object : CalendarView.OnCalendarRangeSelectListener {
                // Each month view has its own listener, so the kept start is always a day of this
                // month.
                private var start: com.haibin.calendarview.Calendar? = null

                // A tap outside the range is ignored.
                override fun onCalendarSelectOutOfRange(calendar: com.haibin.calendarview.Calendar) {
                }

                override fun onCalendarRangeSelect(calendar: com.haibin.calendarview.Calendar, isEnd: Boolean) {
                    // The end call pairs with the start kept by an earlier call of this same
                    // listener.
                    if (isEnd) openEditor(calendarView, start!!, calendar) else start = calendar
                }
            })
            container.addView(item)
        }
    }

    private fun openEditor(calendarView: CalendarView, start: com.haibin.calendarview.Calendar, end: com.haibin.calendarview.Calendar) {
        // All months come from one house, so the first entry's bookingId serves every range. It is
        // 0 when there is no data.
        val dialog = BookingEditSelectorDialog.newInstance(months.firstOrNull()?.bookingId ?: 0, dateOf(start), dateOf(end))
        dialog.setListener(object : BookingEditSelectorDialog.SelectorCallback {
            override fun onPriceSaved() {
                listener?.onDataChanged()
            }

            override fun onDismissed() {
                // The selection is cleared whether or not a price was saved, so the next tap
                // starts a new range.
                calendarView.clearSelectRange()
            }
        })
        // fragmentManager is null once the fragment is detached, and !! then throws.
        dialog.show(fragmentManager!!, BookingEditSelectorDialog.getTag())
    }

    /**
     * Reloads the house's days and shows their new prices and closed days (the reservations, and
     * so the runs drawn for them, stay as they were).
     */
    fun refreshMonthList() {
        // Without data there is no house to ask for, so nothing happens.
        val bookingId = months.firstOrNull()?.bookingId ?: return
        AndroidNetworking.get("https://backend.example/host/canlendars/$bookingId").build()
                .getAsJSONObject(object : JsonCallback() {
                    override fun onSuccess(result: JSONObject?) {
                        // Only the response's days are used. Held days it doesn't return keep
                        // their old values.
                        val fresh = Gson().fromJson(result.toString(), BookingCalendar::class.java).days.orEmpty()
                        for (day in fresh) {
                            // A fresh day updates the first held day with the same day value
                            // across all months. initData runs only when such a day exists, before
                            // its price and left are copied.
                            months.flatMap { it.days.orEmpty() }.firstOrNull { it.day == day.day }?.let {
                                day.initData()
                                it.price = day.price
                                it.left = day.left
                            }
                        }
                        // If the view is gone, only the data changes, and the next onCreateView
                        // draws it.
                        view?.let { showMonths(it.findViewById(R.id.monthLinearLayout)) }
                    }
                })
    }

    companion object {
        private const val EXTRA_MONTHS = "months"
        private const val EXTRA_MONTH_ITEMS = "month_items"

        /** The house calendar shows at least this many months. */
        fun defaultMonthItems() = 3

        /**
         * The default monthItems of 0 shows as many months as the list holds.
         */
        fun newInstance(calendars: ArrayList<BookingCalendar>, monthItems: Int = 0): MonthCalendarFragment {
            val fragment = MonthCalendarFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList(EXTRA_MONTHS, calendars)
                putInt(EXTRA_MONTH_ITEMS, monthItems)
            }
            return fragment
        }

        /**
         * The view's month counts from 1, so month 3 and day 7 are written as -03-07 after the
         * year.
         */
        private fun dateOf(day: com.haibin.calendarview.Calendar) =
                String.format("%d-%02d-%02d", day.year, day.month, day.day)

        /** A day as the calendar view draws it; a day with no room left and no booking is closed. */
        private fun toCalendar(day: DayCalendar) = com.haibin.calendarview.Calendar().apply {
            year = day.year
            month = day.month
            this.day = day.dayInMonth
            // The price is in cents and is shown through PriceFormatter after a ¥ sign. A day with
            // no price gets no label.
            price = day.price?.let { "¥" + PriceFormatter.formatCents(it.toLong()) }
            icon = day.userIcon
            dayName = day.dayName
            // A missing reservation or date type becomes 0.
            reservationType = day.reservationType ?: 0
            dateType = day.dateType ?: 0
            bgLocation = day.bgLocation
            isClosed = day.left == 0 && day.reservationId <= 0
        }
    }
}
