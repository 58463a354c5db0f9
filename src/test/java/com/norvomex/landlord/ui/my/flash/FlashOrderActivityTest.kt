/*
 * Checks the instant-booking screen against the server: only the logged-in user's online house is
 * listed, and its two switches change that house's fields. Once the house goes offline, both
 * switches are refused and flip back. row() measures and lays out the list at a fixed 480×800
 * before taking child 0, so the row reflects the current items.
 */
package com.norvomex.landlord.ui.my.flash

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FlashOrderActivityTest {

    @get:Rule
    val host = Host()

    @Test
    fun switchInstantBookingAndTravelCreditOfAnOnlineHouse() {
        val state = host.server.state
        val me = host.login()
        val house = state.houses.add(state, me, "西湖边的小院") { publishStatus = 3; available = 1 }
        // Neither this unpublished draft nor the other user's online house may appear in the list.
        state.houses.add(state, me, "未发布的草稿")
        state.houses.add(state, state.addUser(), "别人的房子") { publishStatus = 3; available = 1 }

        // opened as the "my" tab's instant-booking button does
        fun open() = Robolectric.buildActivity(FlashOrderActivity::class.java, Intent(host.app, FlashOrderActivity::class.java)).setup().get()
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        fun row(): View {
            // The list is laid out again on each call, so the row read after a click or a reload
            // matches the current items.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            return list.getChildAt(0)
        }
        assertEquals("闪订管理", activity.findViewById<TextView>(R.id.titleTextView).text)
        // Items load asynchronously, so the count is read only after some arrive.
        host.await { activity.items.isNotEmpty() }
        assertEquals(1, activity.items.size)
        assertEquals("西湖边的小院", row().findViewById<TextView>(R.id.houseNameTextView).text)

        row().findViewById<Switch>(R.id.flashSwitchButton).performClick()
        // Clicking the switch sends the change to the server, and the test waits for the house
        // field to change.
        host.await { house.instantBook == 1 }
        // reopened, the house keeps the travel credit the server holds (off)
        val again = open()
        host.await { again.items.isNotEmpty() }
        // A fresh screen takes travel credit from the server, where it is still 0.
        assertEquals(0, again.items.single().useTravelCreditForHostFee)
        row().findViewById<Switch>(R.id.useTravelCreditSwitch).performClick()
        host.await { house.useTravelCreditForHostFee == 1 }
        // Switching travel credit leaves instant booking on.
        assertTrue(row().findViewById<Switch>(R.id.flashSwitchButton).isChecked)

        // taken offline meanwhile: the server refuses and the switch flips back
        house.available = 0
        row().findViewById<Switch>(R.id.flashSwitchButton).performClick()
        host.await { ShadowToast.getTextOfLatestToast() == "房源未上线，不能修改设置" }
        assertTrue(row().findViewById<Switch>(R.id.flashSwitchButton).isChecked)
        row().findViewById<Switch>(R.id.useTravelCreditSwitch).performClick()
        // The count reaching two means the second refusal was shown as a toast too.
        host.await { ShadowToast.shownToastCount() == 2 }
        assertTrue(row().findViewById<Switch>(R.id.useTravelCreditSwitch).isChecked)
        assertEquals(1, house.instantBook)
        // Both refusals left the server values as they were.
        assertEquals(1, house.useTravelCreditForHostFee)
        // A refusal leaves the screen open.
        assertFalse(activity.isFinishing)
    }
}
