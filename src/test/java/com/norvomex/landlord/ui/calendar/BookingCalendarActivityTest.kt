/*
 * Robolectric tests of BookingCalendarActivity against the server fake that Host runs, with
 * `state` as its data. `house()` seeds a house and one stay next month, and `open` starts the
 * calendar for the house's booking id. `monthView` lays the newest month page out at a fixed size.
 * `drawn` and `tap` both divide that view into a seven-column grid, shifted by `offset`, so a day
 * of the month maps to a cell and back. `drawn` reads what each day shows from the Canvas calls,
 * and `tap` sends touches to a day's cell centre.
 */
package com.norvomex.landlord.ui.calendar

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Environment
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.haibin.calendarview.CalendarView
import com.norvomex.landlord.DownloadService
import com.norvomex.landlord.R
import com.norvomex.landlord.dao.ImageDbDao
import com.norvomex.landlord.service.ImageDownloadService
import com.norvomex.module.base.model.BookingCalendar
import com.norvomex.module.base.network.JsonCallback
import com.norvomex.test.Host
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import server.Calendars
import server.Stay
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class BookingCalendarActivityTest {

    @get:Rule
    val host = Host()

    /**
     * A getter, so each use reads the server's current state rather than a copy taken at
     * construction.
     */
    private val state get() = host.server.state
    /** The month after this one: all its days lie ahead. */
    private val next = LocalDate.now().withDayOfMonth(1).plusMonths(1)

    private fun house(): server.House {
        // Prices are kept at 100 units per yuan: 30000 is drawn as ¥300 on weekdays, and
        // priceForHoliday 40000 as ¥400 on weekends (see `price`).
        val house = state.houses.add(state, host.login(), "西湖边的小院") { price = 30000; priceForHoliday = 40000 }
        // The stay runs from day 10 to day 13, so its nights are 10, 11 and 12; day 13 is the
        // leaving day and is not booked.
        state.calendars.stays += Stay(state.nextId(), house.bookingId, next.withDayOfMonth(10), next.withDayOfMonth(13), host.server.baseUrl + "/avatar/guest.png")
        return house
    }

    /** Opens the house's calendar as the house list's "calendar" button does. */
    private fun open(house: server.House): BookingCalendarActivity {
        val intent = Intent(host.app, BookingCalendarActivity::class.java)
                .putExtra(BookingCalendarActivity.INTNET_DATA_BOOK_CALENDAR, BookingCalendar(house.bookingId.toInt()))
        val activity = Robolectric.buildActivity(BookingCalendarActivity::class.java, intent).setup().get()
        // The month page arrives after the activity is set up, so the test waits until its month
        // view can be found.
        host.await { monthView(activity) != null }
        return activity
    }

    /** The latest month page's view of next month's days, laid out. */
    private fun monthView(activity: Activity): View? {
        // Returns null until a MonthCalendarFragment with a view exists; after a reload the newest
        // one is taken.
        val page = (activity as BookingCalendarActivity).supportFragmentManager.fragments.lastOrNull { it is MonthCalendarFragment }?.view ?: return null
        // Robolectric gives views no real size by itself; measuring and laying out at 480×2400
        // gives the grid nonzero cells to draw into and tap.
        activity.window.decorView.apply { measure(exactly(480), exactly(2400)); layout(0, 0, 480, 2400) }
        // Child 1 of the month list is next month's block, the one whose title
        // `seeOneHousesCalendar` checks against `next`.
        val month = page.findViewById<ViewGroup>(R.id.monthLinearLayout).getChildAt(1)
        return month?.findViewById<CalendarView>(R.id.calendarView)?.getChildAt(1)
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /**
     * Blank cells before day 1 in a Sunday-first week: DayOfWeek runs Monday=1 to Sunday=7, so
     * Sunday gives 0 and Wednesday gives 3.
     */
    private val offset get() = next.dayOfWeek.value % 7

    /** What the month view draws for each day of the month: texts, background colours, "icon". */
    private fun drawn(view: View): Map<Int, List<String>> {
        val width = view.width / 7f
        // Rows = ceil((offset + days) / 7), taken as (offset + days + 6) / 7 rounded down; offset
        // 3 with 31 days gives 40/7 → 5 rows.
        val height = view.height / ((offset + next.lengthOfMonth() + 6) / 7f).toInt()
        val days = HashMap<Int, MutableList<String>>()
        fun at(x: Float, y: Float, what: String) {
            // Day = row·7 + column − offset + 1; with offset 3, row 0 column 3 gives day 1. Blank
            // leading cells give keys of 0 or less.
            days.getOrPut((y / height).toInt() * 7 + (x / width).toInt() - offset + 1) { ArrayList() } += what
        }
        view.draw(object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            // y is the text's baseline, so 1 is taken off to keep a baseline that sits on a cell's
            // bottom edge inside that cell.
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) = at(x, y - 1, text)
            // Colours are recorded as six hex digits with alpha masked off, to compare with values
            // like "#FF8A8D".
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) = at(cx, cy, "#%06X".format(paint.color and 0xFFFFFF))
            override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) = at(dst.exactCenterX(), dst.exactCenterY(), "icon")
            override fun drawRect(rect: RectF, paint: Paint) = at(rect.centerX(), rect.centerY(), "#%06X".format(paint.color and 0xFFFFFF))
        })
        return days
    }

    /**
     * Cell index from day: with offset 3, day 10 is cell 12, which is column 5 of row 1.
     */
    private fun tap(view: View, day: Int) {
        val cell = offset + day - 1
        val x = (cell % 7 + 0.5f) * view.width / 7
        // Integer division here gives the same row count as in `drawn`.
        val y = (cell / 7 + 0.5f) * view.height / ((offset + next.lengthOfMonth() + 6) / 7)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Only a down and an up at the same point count as a tap on the day.
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
        }
    }

    /**
     * Saturday (6) and Sunday (7) carry the holiday price.
     */
    private fun price(date: LocalDate) = if (date.dayOfWeek.value >= 6) "¥400" else "¥300"

    @Test
    fun seeOneHousesCalendar() {
        val activity = open(house())
        val month = (activity.supportFragmentManager.fragments.last { it is MonthCalendarFragment }.view!!
                .findViewById<ViewGroup>(R.id.monthLinearLayout)).getChildAt(1)
        assertEquals(String.format("%d年%d月", next.year, next.monthValue), month.findViewById<TextView>(R.id.monthTextView).text)
        val days = drawn(monthView(activity)!!)
        assertTrue(days[5]!!.containsAll(listOf("5", price(next.withDayOfMonth(5)))))
        // the stay's nights are drawn as one booked run
        for (night in 10..12) assertTrue(days[night]!!.contains("#FF8A8D"))
        // The leaving day of the stay is not drawn as booked.
        assertFalse(days[13]!!.contains("#FF8A8D"))
    }

    @Test
    fun setAPriceForDatesThenCloseDates() {
        val house = house()
        val activity = open(house)
        // Two taps mark a range from `first` to `last`, and then the editor dialog opens under the
        // tag "BookingEditSelector".
        fun choose(first: Int, last: Int): View {
            tap(monthView(activity)!!, first)
            tap(monthView(activity)!!, last)
            host.await { activity.supportFragmentManager.findFragmentByTag("BookingEditSelector") != null }
            return (activity.supportFragmentManager.findFragmentByTag("BookingEditSelector") as DialogFragment).view!!
        }
        val dialog = choose(3, 4)
        assertEquals(String.format("%02d/03 - %02d/04", next.monthValue, next.monthValue), dialog.findViewById<TextView>(R.id.titleTextView).text)
        // An empty price, zero and 50001 are each refused with the same toast.
        for (refused in listOf("", "0", "50001")) {
            dialog.findViewById<EditText>(R.id.priceEditText).setText(refused)
            dialog.findViewById<View>(R.id.saveButton).performClick()
            assertEquals("请正确设置价格", ShadowToast.getTextOfLatestToast())
        }
        assertTrue(state.calendars.prices.isEmpty())
        dialog.findViewById<EditText>(R.id.priceEditText).setText("500")
        dialog.findViewById<View>(R.id.saveButton).performClick()
        host.await { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // 500 entered in the dialog is stored as 50000 for every chosen day, day 4 included.
        assertEquals(50000L, state.calendars.prices[house.bookingId]!![next.withDayOfMonth(4)])
        host.await { drawn(monthView(activity)!!)[4]!!.contains("¥500") }
        // the reloaded month takes the old one's place
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is MonthCalendarFragment })
        assertTrue(drawn(monthView(activity)!!)[5]!!.contains(price(next.withDayOfMonth(5))))
        // After a save the activity sets RESULT_OK for whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val closing = choose(20, 22)
        // Switching booking off for days 20–22 stores them as Calendars.CLOSED, checked on day 21.
        closing.findViewById<Switch>(R.id.bookingSwitchButton).isChecked = false
        closing.findViewById<View>(R.id.saveButton).performClick()
        host.await { state.calendars.prices[house.bookingId]!![next.withDayOfMonth(21)] == Calendars.CLOSED }
        // A closed day is drawn with "/" instead of its price.
        host.await { drawn(monthView(activity)!!)[21]!!.contains("/") }
        assertFalse(drawn(monthView(activity)!!)[21]!!.contains(price(next.withDayOfMonth(21))))
    }

    @Test
    fun theAvatarCacheServesTheCalendar() {
        val house = house()
        // The download service is run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // A 40×40 PNG is served at the same avatar path that `house()` gives the stay.
        state.objects["/avatar/guest.png"] = server.StoredObject("image/png", ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray())
        // what the main screen does once the service is bound: fetch the avatar list and hand it on
        val service = DownloadService.DownloadServiceStub.asInterface(Robolectric.setupService(ImageDownloadService::class.java)
                .onBind(Intent("com.norvomex.landlord.AIDL_SERVICE")))
        AndroidNetworking.get("https://host.example/host/userIconCalendar").build().getAsJSONObject(object : JsonCallback() {
            override fun onResponse(response: JSONObject) {
                service.submit(response.getJSONArray("result").toString())
            }
        })
        val dao = host.app.getDaoSession().imageDbDao
        val url = host.server.baseUrl + "/avatar/guest.png"
        // The image DAO gets its row for the URL asynchronously, so the test waits for it before
        // checking the file.
        host.await { dao.queryBuilder().where(ImageDbDao.Properties.ImageUrl.eq(url)).list().isNotEmpty() }
        assertTrue(File(dao.queryBuilder().where(ImageDbDao.Properties.ImageUrl.eq(url)).list()[0].localPath).length() > 0)

        // A calendar opened after caching draws the guest's avatar on day 10, the stay's first
        // night.
        assertTrue(drawn(monthView(open(house))!!)[10]!!.contains("icon"))
    }
}
