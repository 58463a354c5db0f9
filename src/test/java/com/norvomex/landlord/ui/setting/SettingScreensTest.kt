/*
 * Robolectric tests drive the landlord's settings screens against the Host rule's server: password
 * change, spare phone, the booking-SMS switch, logout and the WeChat binding label. Each test logs
 * in first, opens an activity directly or through a settings row, uses the login module's helpers
 * to request an SMS code, type and submit, and then checks the server's user record or the app's
 * stored flags. The settings controller is kept so a test can recreate the activity while a dialog
 * is showing.
 */
package com.norvomex.landlord.ui.setting

import android.content.Intent
import android.widget.Switch
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.fragment.ListItemFragment
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.view.ConfirmDialogFragment
import com.norvomex.module.login.LoginActivity
import com.norvomex.module.login.click
import com.norvomex.module.login.smsCode
import com.norvomex.module.login.submit
import com.norvomex.module.login.toast
import com.norvomex.module.login.type
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {

    @get:Rule
    val host = Host()

    /**
     * Held so logOutFromTheSettings can recreate the activity that settings() opened.
     */
    private lateinit var screen: ActivityController<SettingActivity>

    private fun settings(): SettingActivity {
        screen = Robolectric.buildActivity(SettingActivity::class.java).setup()
        return screen.get()
    }

    /**
     * Each settings row is a ListItemFragment placed in the container with that id.
     */
    private fun SettingActivity.row(id: Int) = supportFragmentManager.findFragmentById(id) as ListItemFragment

    @Test
    fun changeThePassword() {
        val user = host.login(host.server.state.addUser("13800000000", "oldpass1"))
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val code = activity.smsCode(host, "13800000000")
        activity.click(R.id.confirmBtn)
        // Submitting before any code is typed only shows the empty-captcha hint.
        host.toast(activity.getString(R.string.login_ui_hint_label_captcha_not_empty))
        activity.type(R.id.smsCodeEditText, code)
        activity.type(R.id.oldPasswordEditText, "oldpass1")
        activity.type(R.id.newPasswordEditText, "newpass2")
        // submit waits for the success string, after which the server's user holds the new
        // password.
        activity.submit(host, R.id.confirmBtn, activity.getString(R.string.chg_pass_ui_hint_label_success))
        assertEquals("newpass2", user.password)
    }

    @Test
    fun setASparePhone() {
        val user = host.login()
        settings().row(R.id.readyPhoneBtn).getItemButton().performClick()
        // The row starts the next screen from the application context, so the intent is taken from
        // the app's shadow rather than the activity's.
        val intent = shadowOf(host.app).nextStartedActivity
        assertEquals(ChgSparePhoneActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ChgSparePhoneActivity::class.java, intent).setup().get()
        activity.type(R.id.smsCodeEditText, activity.smsCode(host, "13500000003"))
        activity.submit(host, R.id.confirmBtn, activity.getString(R.string.spare_phone_ui_hint_label_success))
        assertEquals("13500000003", user.sparePhone)
    }

    @Test
    fun bookingSmsSwitchFollowsTheServer() {
        val user = host.login()
        val activity = Robolectric.buildActivity(NotificationSettingActivity::class.java).setup().get()
        val sms = activity.findViewById<Switch>(R.id.smsBookNotifiSwitchButton)
        // The switch starts checked and the click turns it off.
        assertTrue(sms.isChecked)
        sms.performClick()
        // The success toast reuses the spare-phone success string, and both the server's bookSms
        // and the app's cached flag turn off.
        host.toast(activity.getString(R.string.spare_phone_ui_hint_label_success))
        assertFalse(user.bookSms)
        assertFalse(host.app.isSmsBookNotify)

        // With the server's tokens cleared the next change is unauthenticated: it toasts 请先登录 and
        // neither flag turns back on.
        host.server.state.tokens.clear()
        sms.performClick()
        host.toast("请先登录")
        assertFalse(user.bookSms)
        assertFalse(host.app.isSmsBookNotify)
    }

    @Test
    fun logOutFromTheSettings() {
        host.login()
        val opened = settings()
        opened.click(R.id.logoutBtn)
        host.await { opened.supportFragmentManager.findFragmentByTag("LogoutConfirmDialog") != null }
        // a dialog that the system recreates closes rather than showing without its callback
        val activity = screen.recreate().get()
        host.await { activity.supportFragmentManager.findFragmentByTag("LogoutConfirmDialog") == null }
        activity.click(R.id.logoutBtn)
        host.await { activity.supportFragmentManager.findFragmentByTag("LogoutConfirmDialog") != null }
        (activity.supportFragmentManager.findFragmentByTag("LogoutConfirmDialog") as ConfirmDialogFragment)
                .view!!.findViewById<TextView>(R.id.confirmButton).performClick()

        assertFalse(host.app.isLoggedIn)
        // Logging out also clears the stored token.
        assertEquals("", host.app.token())
        val next: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // no signed-in screen stays below the login screen
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun theWeChatRowShowsTheBinding() {
        host.login()
        // The lambda opens a new settings screen on every call, so the second read sees the login
        // result updated in between.
        val label = { settings().row(R.id.weixinBindBtn).view!!.findViewById<TextView>(R.id.attachLabelTextView).text.toString() }
        assertEquals("未绑定", label())
        host.app.updateLoginResult(LoginResult().apply { weixinBound = 1 })
        assertEquals("已绑定", label())
    }
}
