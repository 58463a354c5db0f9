/*
 * Checks the host statistics screen. Three houses are seeded: two online with last-month figures,
 * and one published but unavailable with nights of its own. Four booking-request records are
 * added. The test checks the summary, then picks one house in the spinner and returns to all
 * houses. Expected occupancy uses the length of last month, so it holds for any run date.
 */
package com.norvomex.landlord.ui.my.report

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.test.Host
import org.angmarch.views.NiceSpinner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BookingRequestFigures
import server.House
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class LandlordDataActivityTest {

    @get:Rule
    val host = Host()

    @Test
    fun myHostingStatisticsWithAHousePicked() {
        val user = host.login()
        with(host.server.state) {
            fun online(house: House) = house.apply { publishStatus = 3; available = 1 }
            houses.add(this, user, "海景房") { online(this); nightsLastMonth = 15; incomeLastMonth = 300000; reviewScoresLastMonth = listOf(5, 5, 3) }
            houses.add(this, user, "山景房") { online(this); nightsLastMonth = 6; incomeLastMonth = 120000; reviewScoresLastMonth = listOf(4) }
            // This house is not available, so its 9 nights count nowhere and the house total is 2.
            houses.add(this, user, "旧房") { publishStatus = 3; nightsLastMonth = 9 }
            statistics.requests += BookingRequestFigures(user.id, 10, accepted = true)
            statistics.requests += BookingRequestFigures(user.id, 30, accepted = true, cancelledByHost = true)
            statistics.requests += BookingRequestFigures(user.id, 20, accepted = false)
            // Three of the four requests have a reply time, giving a 75% reply rate. Their mean,
            // (10 + 30 + 20) / 3, is 20 minutes. Two of four are accepted, which is 50%.
            statistics.requests += BookingRequestFigures(user.id, null, accepted = false)
        }
        // Occupancy divides nights by house-days of last month, so the expected text depends on
        // this.
        val days = YearMonth.now().minusMonths(1).lengthOfMonth()
        val activity = Robolectric.buildActivity(LandlordDataActivity::class.java, Intent(host.app, LandlordDataActivity::class.java)).setup().get()
        fun shown(id: Int) = activity.findViewById<TextView>(id).text.toString()
        val spinner = activity.findViewById<NiceSpinner>(R.id.houseSpinner)
        host.await { shown(R.id.acceptOrdersTotalTextView).isNotEmpty() && spinner.text.isNotEmpty() }

        // 15 + 6 gives 21 nights over two houses, shown rounded. 300000 + 120000 shows as ¥4,200.
        // Scores 5, 5, 3 and 4 make 4 reviews, of which 5, 5 and 4 count as good, giving 75%.
        val summary = listOf("21", "${Math.round(21f / (2 * days) * 100)}%", "¥4,200", "4", "75%")
        val lower = listOf(R.id.houseNightTotalTextView, R.id.checkInRateTextView, R.id.incomeTotalTextView, R.id.commentTotalTextView, R.id.goodCommentTotalTextView)
        assertEquals(listOf("2", "50%", "20分钟", "75%", "1", "2"), listOf(R.id.acceptOrdersTotalTextView, R.id.acceptOrdersRateTextView,
                R.id.replyTimeLengthTextView, R.id.replyRateTextView, R.id.rejectOrdersTotalTextView, R.id.houseTotalTextView).map { shown(it) })
        assertEquals(summary, lower.map { shown(it) })
        assertEquals("所有房源", spinner.text.toString())

        fun pick(position: Int) {
            spinner.performClick()
            // The spinner's choices live in a popup, so the test clicks an item of that popup's
            // ListView.
            val list = shadowOf(host.app).latestPopupWindow.contentView as ListView
            list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        }
        // Position 0 is "all houses", so position 1 is the first house.
        pick(1)
        assertEquals("海景房", spinner.text.toString())
        // For one house, 2 good of 3 reviews gives the last figure. Unlike the summary, the
        // occupancy is built from unrounded float text.
        assertEquals(listOf("15", "${15f / days * 100F}%", "¥3,000", "3", "${2f / 3 * 100F}%"), lower.map { shown(it) })

        pick(0)
        assertEquals(summary, lower.map { shown(it) })
    }
}
