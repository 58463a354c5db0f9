/*
 * Drives the login screens through extension helpers that other tests also import, as the welcome
 * test does with bindPhone and toast. smsCode asks the fake server for a code and reads back the
 * one it stored; submit clicks, waits for a toast and expects the screen to close; bindPhone runs
 * the whole phone-binding screen for another activity and returns its result. Each test opens a
 * screen through its ARouter route, builds it from the captured intent and then checks the fake
 * server's users, SMS codes and session token.
 */
package com.norvomex.module.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.test.platform.app.InstrumentationRegistry
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.landlord.ui.my.started
import com.norvomex.module.base.app.BaseActivity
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
import org.robolectric.shadows.ShadowToast

/**
 * setText fires the field's text watchers as typing would, so button states update.
 */
fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/**
 * performClick runs the listener at once and returns whether one was set.
 */
fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.enabled(id: Int) = findViewById<View>(id).isEnabled

/** Types the phone, asks for the SMS code and returns the code the server texted to it. */
fun Activity.smsCode(host: Host, phone: String): String {
    type(R.id.phoneEditText, phone)
    click(R.id.getCaptchaBtn)
    // Waits for the toast, which comes after the request, so the server has stored the code before
    // it is read.
    host.await { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
    // getValue throws if the server kept no code for this phone.
    return host.server.state.login.smsCodes.getValue(phone)
}

/**
 * Polls until the latest toast equals the text exactly.
 */
fun Host.toast(text: String) = await { ShadowToast.getTextOfLatestToast() == text }

/** Taps the button, waits for the toast and sees the screen close. */
fun Activity.submit(host: Host, button: Int, toast: String) {
    click(button)
    host.toast(toast)
    // The screen must already have called finish by the time its toast shows.
    assertTrue(isFinishing)
}

/** Binds the phone on the BoundPhoneActivity that the opener started, and hands its result back to the paused opener as Android does, before resuming it. */
fun Host.bindPhone(opener: Activity, phone: String) {
    // Waits until the opener has queued the start of the binding screen.
    await { shadowOf(app).peekNextStartedActivity() != null }
    // Pauses the opener first, then delivers the result and resumes it, so onActivityResult runs
    // between onPause and onResume.
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(opener)
    val bound = started(BoundPhoneActivity::class.java)
    bound.type(R.id.smsCodeEditText, bound.smsCode(this, phone))
    bound.submit(this, R.id.boundBtn, "绑定手机号成功")
    // Gives the opener the binding screen's result code and data, matched to the intent that
    // started it.
    shadowOf(opener).receiveResult(bound.intent, shadowOf(bound).resultCode, shadowOf(bound).resultIntent)
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(opener)
}

@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {

    @get:Rule
    val host = Host()

    private fun <T : BaseActivity> open(route: String, type: Class<T>): T {
        // navigation() only queues the start, so the screen is built from the queued intent with
        // setup(), which also resumes it.
        ARouter.getInstance().build(route).navigation()
        val intent = shadowOf(host.app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun registerWithPhoneCodeAndPassword() {
        val activity = open("/login/RegisterActivity", RegisterActivity::class.java)
        activity.type(R.id.smsCodeEditText, activity.smsCode(host, "13912345678"))
        activity.type(R.id.passwordEditText, "secret1")
        // The register button stays disabled until the agreement box is checked.
        assertFalse(activity.enabled(R.id.registerBtn))
        activity.click(R.id.agreeCheckBox)
        activity.click(R.id.registerBtn)

        host.await { activity.isFinishing }
        // single() holds because the fake server had no users before this registration.
        val user = host.server.state.users.values.single()
        assertEquals("13912345678", user.phone)
        assertEquals("secret1", user.password)
        assertTrue(host.app.isLoggedIn)
        // The app's stored token maps back to the same server user.
        assertEquals(user, host.server.state.userOf(host.app.token()))
    }

    @Test
    fun bindAPhone() {
        // The user is added without a phone, which is the case this screen handles.
        val user = host.login(host.server.state.addUser(nickname = "微信用户"))
        val activity = open("/login/BoundPhoneActivity", BoundPhoneActivity::class.java)
        val code = activity.smsCode(host, "13700000001")
        // The first five characters of the code keep the bind button disabled; the full code
        // enables it.
        activity.type(R.id.smsCodeEditText, code.take(5))
        assertFalse(activity.enabled(R.id.boundBtn))
        activity.type(R.id.smsCodeEditText, code)
        activity.submit(host, R.id.boundBtn, "绑定手机号成功")
        // A successful bind returns result code 1 to whoever opened the screen.
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals("13700000001", user.phone)
        assertTrue(host.app.isPhoneBound)
    }

    @Test
    fun resetAForgottenPassword() {
        // Seeds a user with this phone and an old password, so the reset has an account to change.
        val user = host.server.state.addUser("13600000002", "oldpass1")
        val activity = open("/login/ForgotPasswordActivity", ForgotPasswordActivity::class.java)
        activity.type(R.id.smsCodeEditText, activity.smsCode(host, "13600000002"))
        activity.type(R.id.passwordEditText, "newpass1")
        // The success toast text comes from a string resource, not a literal.
        activity.submit(host, R.id.confirmBtn, activity.getString(R.string.forgot_pass_ui_hint_label_success))
        assertEquals("newpass1", user.password)
    }

    @Test
    fun inputChecksStopBeforeTheServer() {
        val register = open("/login/RegisterActivity", RegisterActivity::class.java)
        register.click(R.id.getCaptchaBtn)
        // Asking for a code with an empty phone is refused on the device.
        host.toast(register.getString(R.string.login_ui_hint_label_phone_empty))
        // A number starting with 2 is rejected as malformed, both on requesting a code and on
        // registering.
        register.type(R.id.phoneEditText, "23912345678")
        register.click(R.id.getCaptchaBtn)
        host.toast("手机号格式错误")
        register.type(R.id.smsCodeEditText, "123456")
        register.type(R.id.passwordEditText, "secret1")
        assertFalse(register.enabled(R.id.registerBtn))
        register.click(R.id.agreeCheckBox)
        register.click(R.id.registerBtn)
        host.toast("手机号格式错误")

        val forgot = open("/login/ForgotPasswordActivity", ForgotPasswordActivity::class.java)
        forgot.type(R.id.phoneEditText, "13600000002")
        forgot.type(R.id.smsCodeEditText, "123456")
        // A five-character password keeps confirm disabled, and six characters enable it.
        forgot.type(R.id.passwordEditText, "12345")
        assertFalse(forgot.enabled(R.id.confirmBtn))
        forgot.type(R.id.passwordEditText, "123456")
        assertTrue(forgot.enabled(R.id.confirmBtn))

        // No SMS code and no user were created, so none of these checks reached the server.
        assertTrue(host.server.state.login.smsCodes.isEmpty())
        assertTrue(host.server.state.users.isEmpty())
    }

    @Test
    fun aRefusalShowsTheServersMessage() {
        val register = open("/login/RegisterActivity", RegisterActivity::class.java)
        val code = register.smsCode(host, "13912345678")
        // Chooses a wrong code that always differs from the real one: "111111" if the real one is
        // "000000", else "000000".
        register.type(R.id.smsCodeEditText, if (code == "000000") "111111" else "000000")
        register.type(R.id.passwordEditText, "secret1")
        register.click(R.id.agreeCheckBox)
        register.click(R.id.registerBtn)

        host.toast("验证码错误")
        // A refused registration keeps the screen open and shows the server's message.
        assertFalse(register.isFinishing)
        assertTrue(host.server.state.users.isEmpty())
    }
}
