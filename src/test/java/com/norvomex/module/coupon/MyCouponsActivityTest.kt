/*
 * Seeds two coupons and two travel credits for the logged-in user, opens the coupons screen
 * through its ARouter route and checks both ViewPager pages and the code-entry button. rows()
 * collects the rows of any RecyclerView under a view, and stamped() finds the one row containing a
 * text and reports whether its expired stamp is visible.
 */
package com.norvomex.module.coupon

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.landlord.ui.my.layOut
import com.norvomex.landlord.ui.my.sees
import com.norvomex.landlord.ui.my.started
import com.norvomex.landlord.ui.my.texts
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Coupon
import server.TravelCredit

@RunWith(RobolectricTestRunner::class)
class MyCouponsActivityTest {

    @get:Rule
    val host = Host()

    @Test
    fun myCouponsAndTravelCredits() {
        val user = host.login()
        with(host.server.state.invitations) {
            // The amounts 20000 and 5000 appear as 200 and 50 in the text awaited below, so
            // amounts are shown divided by 100.
            coupons += Coupon(31, user.id, "新人券", "首单专享", 20000, 5000, "2024-01-01", "2099-12-31")
            // isUsed = 1 alone gives this coupon the stamp, since its validity range matches the
            // unstamped coupon's.
            coupons += Coupon(32, user.id, "周末券", "周末入住", 30000, 3000, "2024-01-01", "2099-12-31", isUsed = 1)
            // Face value 10000 and balance 6000 show as 100 and 60, and also as the balance texts
            // "60" and "¥60".
            credits += TravelCredit(41, user.id, 10000, 6000, "2024-01-01", "2099-12-31")
            // This credit's end date has passed, so it is the stamped one on the credits page.
            credits += TravelCredit(42, user.id, 8000, 8000, "2019-01-01", "2020-01-01")
        }
        ARouter.getInstance().build("/coupon/MyCouponsActivity").navigation()
        val activity = host.started(MyCouponsActivity::class.java)
        // Descends through ViewGroups until it reaches a RecyclerView and returns that list's
        // direct children as rows, without looking inside them.
        fun rows(view: View): List<View> = when (view) {
            is RecyclerView -> (0 until view.childCount).map { view.getChildAt(it) }
            is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
            else -> emptyList()
        }
        /** Whether the row with this text carries the expired stamp. */
        fun stamped(text: String) = rows(activity.layOut()).single { text in it.texts() }.findViewById<View>(R.id.validSign).visibility == View.VISIBLE
        host.sees(activity, "满200减50")
        val coupons = activity.layOut().texts()
        assertTrue(coupons.containsAll(listOf("新人券", "#首单专享", "有效期2024-01-01 - 2099-12-31", "周末券", "已过期")))
        // The unused coupon must be listed above the used one.
        assertTrue(coupons.indexOf("新人券") < coupons.indexOf("周末券"))
        assertEquals(listOf(false, true), listOf(stamped("新人券"), stamped("周末券")))

        // Page 1 of the ViewPager is the travel-credit list.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        host.sees(activity, "面值100 / 余额60")
        val credits = activity.layOut().texts()
        assertTrue(credits.containsAll(listOf("60", "¥60", "面值80 / 余额80", "已过期", "有效期 2019-01-01 - 2020-01-01")))
        assertEquals(listOf(false, true), listOf(stamped("面值100 / 余额60"), stamped("面值80 / 余额80")))

        // the exchange button shows with the first character and works from the eighth
        val button = activity.findViewById<View>(R.id.exchangeButton)
        // Three characters make the button visible but leave it disabled.
        activity.findViewById<EditText>(R.id.editCode).setText("ABC")
        assertEquals(View.VISIBLE, button.visibility)
        assertFalse(button.isEnabled)
        // Eight characters enable it.
        activity.findViewById<EditText>(R.id.editCode).setText("ABCDEFGH")
        assertTrue(button.isEnabled)
    }
}
