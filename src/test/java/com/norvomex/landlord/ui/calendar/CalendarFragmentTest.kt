package com.norvomex.landlord.ui.calendar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Environment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import com.haibin.calendarview.CalendarView
import com.norvomex.landlord.R
import com.norvomex.landlord.dao.ImageDbDao
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.landlord.ui.my.layOut
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import server.Stay
import java.io.ByteArrayOutputStream
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class CalendarFragmentTest {

    @get:Rule
    val host = Host()

    /**
     * The login runs on first use. Touching `me` before building the activity makes the main
     * screen start signed in.
     */
    private val me by lazy { host.login() }
    private val state get() = host.server.state
    /** The month after this one: all its days lie ahead. */
    private val next = LocalDate.now().withDayOfMonth(1).plusMonths(1)

    /**
     * Houses are published by default. A lower publishStatus, as in the tests, keeps a house off
     * the pager.
     */
    private fun house(name: String, price: Long, publishStatus: Int = 3) = state.houses.add(state, me, name) {
        this.publishStatus = publishStatus; available = 1; this.price = price; priceForHoliday = price
    }

    /** The main screen of a signed-in, validated host, on the calendar tab, once it shows [pages] pages. */
    private fun openCalendars(pages: Int): MainActivity {
        me
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.calendarTabBtn).performClick()
        host.await { pages(main).size == pages }
        return main
    }

    /** Each page of the pager (a house), as what it draws for next month's days. */
    private fun pages(main: MainActivity): List<List<String>> {
        main.layOut()
        return main.supportFragmentManager.fragments.single { it is CalendarFragment }.childFragmentManager.fragments.filterIsInstance<MonthCalendarFragment>().mapNotNull { it.view }.map { page ->
            val month = page.findViewById<ViewGroup>(R.id.monthLinearLayout).getChildAt(1).findViewById<CalendarView>(R.id.calendarView).getChildAt(1)
            drawn(month)
        }
    }

    /** The texts a view draws, and "icon@<day>" for each picture, by the day of the month its cell shows. */
    private fun drawn(view: View): List<String> {
        val offset = next.dayOfWeek.value % 7
        val rows = (offset + next.lengthOfMonth() + 6) / 7
        val drawn = ArrayList<String>()
        view.draw(object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                drawn += text
            }

            override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) {
                // This uses the same cell-to-day arithmetic as drawn() in the booking calendar
                // test, applied to the picture's centre.
                drawn += "icon@" + ((dst.exactCenterY() * rows / view.height).toInt() * 7 + (dst.exactCenterX() * 7 / view.width).toInt() - offset + 1)
            }
        })
        return drawn
    }

    /** Job: the calendars of all my published houses, a page each, with their prices and the guests staying. */
    @Test
    fun allMyHousesCalendars() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        state.objects["/avatar/guest.png"] = server.StoredObject("image/png", ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray())
        val avatar = host.server.baseUrl + "/avatar/guest.png"
        val courtyard = house("西湖边的小院", 30000)
        house("江景公寓", 50000)
        // The unfinished house is not published, so only two pages are expected.
        house("未完成的小屋", 0, publishStatus = 1)
        // two stays one after the other: each is a run of its own, its guest shown on its first night
        state.calendars.stays += Stay(state.nextId(), courtyard.bookingId, next.withDayOfMonth(10), next.withDayOfMonth(13), avatar)
        state.calendars.stays += Stay(state.nextId(), courtyard.bookingId, next.withDayOfMonth(13), next.withDayOfMonth(15), avatar)
        me
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the main screen fetches the guests' avatars (/host/userIconCalendar) into its cache
        val dao = host.app.getDaoSession().imageDbDao
        host.await { dao.queryBuilder().where(ImageDbDao.Properties.ImageUrl.eq(avatar)).list().isNotEmpty() }

        main.findViewById<View>(R.id.calendarTabBtn).performClick()
        host.await { pages(main).size == 2 }
        val (first, second) = pages(main)
        assertTrue(first.contains("¥300") && !first.contains("¥500"))
        // Back-to-back stays draw separate runs, each with its avatar on its first night, the 10th
        // and the 13th.
        assertEquals(listOf("icon@10", "icon@13"), first.filter { it.startsWith("icon") })
        assertTrue(second.contains("¥500") && second.none { it.startsWith("icon") })
    }

    /** Rule: a pull down reloads the calendars; a refusal shows the server's message, a failed request the network hint. */
    @Test
    fun pullDownReloadsAndFailuresShowTheirMessage() {
        val courtyard = house("西湖边的小院", 30000)
        val main = openCalendars(1)
        // The price changes only on the server, so the page shows it only after a pull.
        courtyard.price = 35000
        courtyard.priceForHoliday = 35000
        val river = house("江景公寓", 50000)
        pull(main)
        host.await { pages(main).size == 2 && pages(main)[0].contains("¥350") }
        // with fewer houses the pages shown are the remaining houses', not pages kept from before
        river.publishStatus = 1
        pull(main)
        host.await { pages(main).size == 1 }
        assertTrue(pages(main)[0].contains("¥350"))

        // Clearing the tokens makes the server refuse the signed-in user.
        state.tokens.clear()
        pull(main)
        host.await { ShadowToast.getTextOfLatestToast() == "请先登录" }
        // With the server stopped the request fails. The one page from the last good load stays.
        host.server.stop()
        pull(main)
        host.await { ShadowToast.getTextOfLatestToast() == "网络异常，请检查网络后重试" }
        assertEquals(1, pages(main).size)
    }

    /** What a pull down does once its spinner has come down (Robolectric doesn't run the spinner's animation). */
    private fun pull(main: MainActivity) {
        val layout = main.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
