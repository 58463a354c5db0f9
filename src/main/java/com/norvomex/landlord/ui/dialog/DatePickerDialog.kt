/*
 * Shows a wheel picker anchored to the bottom of the screen for year, month, day and, if
 * requested, hour, and passes the chosen date to a DateSelectedListener. The caller must call
 * initialize before the dialog is shown. initialize stores the preselection, title, hour flag and
 * callback in fields, and onCreateView builds each wheel from them. The wheel listeners keep the
 * yearValue, monthValue and dayValue strings current. Changing the year or month rebuilds the day
 * wheel through setDayRange, so its length matches that month. The confirm button turns the
 * strings into a Calendar timestamp for the callback.
 */
package com.norvomex.landlord.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.aigestudio.wheelpicker.WheelPicker
import com.norvomex.landlord.R
import kotlinx.android.synthetic.main.dialog_date_picker.*
import kotlinx.android.synthetic.main.dialog_date_picker.view.*
import java.util.Calendar

class DatePickerDialog : DialogFragment() {
    /**
     * Preselection copied from initialize. A value of 0 means unset, and the matching wheel then
     * opens on its middle entry.
     */
    private var selectedYear: Int = 0
    private var selectedMonth: Int = 0
    private var selectedDay: Int = 0
    private var selectedHour: Int = 0

    private var showHour: Boolean = false

    private lateinit var myCallback: DateSelectedListener

    /**
     * Current wheel choices as strings, with the month 1-based. The confirm button refuses to
     * build a date while the year, month or day string is empty.
     */
    private var yearValue: String = ""
    private var monthValue: String = ""
    private var dayValue: String = ""
    /**
     * Starts at "0", so the callback's hourValue.toInt() gives 0 when the hour wheel is hidden and
     * never set.
     */
    private var hourValue: String = "0"

    private var title: String = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A dialog that the system recreates has lost its callback, so it closes instead of showing.
        if (!::myCallback.isInitialized) {
            dismiss()
            return null
        }
        val dialog = inflater.inflate(R.layout.dialog_date_picker, container, false)

        if (title.isNotEmpty()) {
            dialog.titleTextView.text = title
        }

        // 设置year
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // Years run from 1970 to five years past the current one. Without a preselection the wheel
        // opens on the middle entry, index size / 2.
        val yearAdapter = (1970..(currentYear + 5)).toList()
        dialog.yearWheelView.data = yearAdapter
        // A preselected year outside this range matches nothing. The wheel then keeps its existing
        // position, and yearValue is read from that position.
        if (selectedYear > 0) {
            yearAdapter.forEachIndexed { index, year ->
                if (year == selectedYear) {
                    dialog.yearWheelView.selectedItemPosition = index
                }
            }
        } else {
            dialog.yearWheelView.selectedItemPosition = yearAdapter.size / 2
        }
        // Read back from the wheel, so yearValue matches what is shown before any scrolling.
        yearValue = yearAdapter[dialog.yearWheelView.selectedItemPosition].toString()
        dialog.yearWheelView.setOnItemSelectedListener(object: WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, item: Any?, position: Int) {
                yearValue = item.toString()
                // The check keeps setDayRange from parsing an empty monthValue; monthValue is
                // filled only once the month wheel below is set up.
                if (monthValue.isNotEmpty()) {
                    setDayRange(yearValue.toInt(), monthValue.toInt())
                }
            }
        })
        // 设置month
        val monthAdapter = (1..12).toList()
        dialog.monthWheelView.data = monthAdapter
        if (selectedMonth > 0) {
            monthAdapter.forEachIndexed { index, month ->
                if (month == selectedMonth) {
                    dialog.monthWheelView.selectedItemPosition = index
                }
            }
        } else {
            dialog.monthWheelView.selectedItemPosition = monthAdapter.size / 2
        }
        // Month changes call setDayRange, which drops the current day choice because day counts
        // differ between months.
        monthValue = monthAdapter[dialog.monthWheelView.selectedItemPosition].toString()
        dialog.monthWheelView.setOnItemSelectedListener(object: WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, item: Any?, position: Int) {
                monthValue = item.toString()
                // 更新day range
                setDayRange(yearValue.toInt(), monthValue.toInt())
            }
        })
        // 设置day
        val dayAdapter = (1..Calendar.getInstance().apply { set(yearValue.toInt(), monthValue.toInt(), 0) }.get(Calendar.DAY_OF_MONTH)).toList()
        // Starts with the days of the initially shown month; the list is rebuilt once the year or month
        // wheel changes.
        dialog.dayWheelView.data = dayAdapter
        // The same matching rule applies as for year and month. A preselected day beyond the
        // month's length leaves the wheel where it was.
        if (selectedDay > 0) {
            dayAdapter.forEachIndexed { index, day ->
                if (day == selectedDay) {
                    dialog.dayWheelView.selectedItemPosition = index
                }
            }
        } else {
            // For a 31-day month, size / 2 is 15, so the wheel opens on day 16. For a 28-day month
            // it opens on day 15.
            dialog.dayWheelView.selectedItemPosition = dayAdapter.size / 2
        }
        dayValue = dayAdapter[dialog.dayWheelView.selectedItemPosition].toString()
        dialog.dayWheelView.setOnItemSelectedListener(object: WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, item: Any?, position: Int) {
                dayValue = item.toString()
            }
        })
        // 设置hour
        if (showHour) {
            dialog.hourWheelView.visibility = View.VISIBLE
            // Labels run from 0 to 23 with the hour suffix, so a wheel position equals the hour it
            // shows.
            val hourAdapter: List<String> = (0 until 24).map { "%s时".format(it) }
            dialog.hourWheelView.data = hourAdapter
            // An hour of 0 counts as unset here and in initialize, so the wheel opens on position
            // 12 rather than midnight.
            if (selectedHour > 0) {
                dialog.hourWheelView.selectedItemPosition = selectedHour
                hourValue = selectedHour.toString()
            } else {
                dialog.hourWheelView.selectedItemPosition = hourAdapter.size / 2
                hourValue = (hourAdapter.size / 2).toString()
            }
            dialog.hourWheelView.setOnItemSelectedListener(object: WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker?, item: Any?, position: Int) {
                    // Stores the position rather than the label text, because position and hour
                    // coincide.
                    hourValue = position.toString()
                }
            })
        } else {
            dialog.hourWheelView.visibility = View.GONE
        }

        // 完成按钮
        dialog.completedDateSelectedButton.setOnClickListener{
            if (yearValue.isNotEmpty() && monthValue.isNotEmpty() && dayValue.isNotEmpty()) {
                // Starts from the current time. Minutes, seconds and milliseconds keep their
                // present values, and so does the hour when the hour wheel is hidden.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, yearValue.toInt())
                // month在calendar中从0开始记录
                calendar.set(Calendar.MONTH, monthValue.toInt() - 1)
                calendar.set(Calendar.DAY_OF_MONTH, dayValue.toInt())

                if (showHour) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourValue.toInt())
                }

                // The dialog is not dismissed here; the listener receives it and decides when to
                // close it. The month is 1-based, and the hour is 0 when the hour wheel is hidden.
                myCallback.onDateSelected(this, calendar.timeInMillis, yearValue.toInt(), monthValue.toInt(), dayValue.toInt(), hourValue.toInt())
            } else {
                Toast.makeText(activity, "请选择一个日期", Toast.LENGTH_SHORT).show()
            }
        }

        // 取消按钮
        dialog.closeDatePickerButton.setOnClickListener { dismiss() }

        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val dialog = dialog
        val window = dialog.window
        // requestFeature must come before super, which installs the content view; Android rejects
        // feature requests once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // 创建背景透明
        window.setBackgroundDrawable(ColorDrawable(0))
        // 设置宽高
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // 设置gravity
        window.attributes.gravity = Gravity.BOTTOM
    }

    /**
     * 获得data
     */
    public fun initialize(title: String, selectedYear: Int, selectedMonth: Int, selectedDay: Int, selectedHour: Int, showHour: Boolean, myCallback: DateSelectedListener) {
        // Must run before the dialog is shown. Non-positive date values are ignored and leave the
        // field at its previous value, 0 by default, so the matching wheel opens in the middle.
        this.title = title
        if (selectedYear > 0) {
            this.selectedYear = selectedYear
        }
        if (selectedMonth > 0) {
            this.selectedMonth = selectedMonth
        }
        if (selectedDay > 0) {
            this.selectedDay = selectedDay
        }
        if (selectedHour > 0) {
            this.selectedHour = selectedHour
        }
        this.myCallback = myCallback
        this.showHour = showHour
    }


    /**
     * 根据年月重新设置一月中所有天
     */
    private fun setDayRange(year: Int, month: Int) {
        val calendar = Calendar.getInstance()
        // The 1-based month is passed where Calendar expects a 0-based month, and day 0 rolls back
        // to the last day of the month before. So the result is the last day of the wanted month.
        // For example, month 2 sets day 0 of March, which gives 28 or 29 for February.
        calendar.set(year, month, 0)
        val maxDay = calendar.get(Calendar.DAY_OF_MONTH)
        val dayAdapter = (1..maxDay).toList()
        // dayWheelView resolves through the fragment's own view, not the inflated layout variable,
        // so this works only after onCreateView has returned.
        dayWheelView.data = dayAdapter
        // Any earlier day choice is dropped; the wheel and dayValue reset to the middle day.
        dayWheelView.selectedItemPosition = dayAdapter.size / 2
        dayValue = dayAdapter[dayWheelView.selectedItemPosition].toString()
        dayWheelView.setOnItemSelectedListener(object: WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, item: Any?, position: Int) {
                dayValue = item.toString()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface DateSelectedListener {
        /**
         * timestamp is in epoch milliseconds, and month is 1-based.
         */
        fun onDateSelected(dialog: DatePickerDialog, timestamp: Long, year: Int, month: Int, day: Int, hour: Int)
    }
}
