package com.norvomex.landlord.ui.welcome

import android.content.Intent
import android.view.KeyEvent
import com.norvomex.landlord.ui.house.AddOrEditHouseActivity
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.module.login.LoginActivity
import com.norvomex.module.login.ValidateActivity
import com.norvomex.module.login.bindPhone
import com.norvomex.module.login.toast
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @get:Rule
    val host = Host()

    /** Starts the app from its launcher and returns the Intent the splash routes to once it has closed. */
    private fun start(): Intent {
        val splash = host.launch()
        host.await { shadowOf(host.app).peekNextStartedActivity() != null && splash.isFinishing }
        return shadowOf(host.app).nextStartedActivity
    }

    /** Cold start: a user who isn't logged in is sent to login; the back key on the splash is ignored. */
    @Test
    fun coldStartOpensLogin() {
        assertEquals(LoginActivity::class.java.name, start().component!!.className)

        val splash = host.launch()
        assertTrue(splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))
        assertTrue("back closed the splash", !splash.isFinishing || shadowOf(host.app).peekNextStartedActivity() != null)
        assertEquals(LoginActivity::class.java.name, start().component!!.className)
    }

    /** Cold start of a logged-in user: not validated → validation (its route); validated with a published house → main. */
    @Test
    fun coldStartOfALoggedInUser() {
        host.login()
        host.app.setBetaTester(false)
        assertEquals(ValidateActivity::class.java.name, start().component!!.className)

        host.app.setBetaTester(true)
        host.app.setHost(true)
        assertEquals(MainActivity::class.java.name, start().component!!.className)
    }

    /** Cold start of a validated user with no house: the first publish (edit mode 1), or first binding a phone and then the first publish. */
    @Test
    fun coldStartWithoutAHouse() {
        host.login()
        val wizard = start()
        assertEquals(AddOrEditHouseActivity::class.java.name, wizard.component!!.className)
        assertEquals(1, wizard.getIntExtra(AddOrEditHouseActivity.editModeExtraKey, 0))
        host.await { ShadowToast.getTextOfLatestToast() == "您还没有发布过房源,请先发布一个房源" }

        host.login(host.server.state.addUser(nickname = "微信用户").apply { betaTester = true })
        val splash = host.launch()
        host.bindPhone(splash, "13700000002")
        host.toast("您还没有发布过房源,请先发布一个房源")
        assertEquals(AddOrEditHouseActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
