package com.norvomex.landlord.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.house.AddOrEditHouseActivity
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.landlord.ui.my.started
import com.norvomex.landlord.wxapi.WXEntryActivity
import com.norvomex.module.login.AddPasswordActivity
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.login.LoginActivity
import com.norvomex.module.login.ValidateActivity
import com.norvomex.module.login.VerifyCodeActivity
import com.norvomex.module.login.bindPhone
import com.norvomex.module.login.click
import com.norvomex.module.login.enabled
import com.norvomex.module.login.toast
import com.norvomex.module.login.type
import com.norvomex.test.Host
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {

    @get:Rule
    val host = Host()

    private val state get() = host.server.state

    /** The intent of the next screen the app starts, once it has started one. */
    private fun next(type: Class<*>): Intent {
        // Peeking leaves the intent in place, and the following call takes it. The next check
        // therefore sees only screens started after this one.
        host.await { shadowOf(host.app).peekNextStartedActivity() != null }
        return shadowOf(host.app).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }
    }

    private fun <T : Activity> open(type: Class<T>): T {
        host.await { shadowOf(host.app).peekNextStartedActivity() != null }
        return host.started(type)
    }

    /** Starts the app signed out: the splash leads to the login screen. */
    private fun start(): LoginActivity {
        host.launch()
        return open(LoginActivity::class.java)
    }

    /**
     * Only the first child of the code layout takes the text. The tests press no button after it,
     * so the screen acts on the text alone.
     */
    private fun VerifyCodeActivity.enter(code: String) =
            (findViewById<ViewGroup>(R.id.verifyCodeLayout).getChildAt(0) as EditText).setText(code)

    /**
     * getValue throws when no code was sent to that phone, so a missing SMS fails the test here.
     */
    private fun codeOf(phone: String) = state.login.smsCodes.getValue(phone)

    /** WeChat answers the app's sign-in request through the app's WXEntryActivity. */
    private fun weChatAnswers(errCode: Int, code: String?) {
        // This takes the request the app sent to WeChat. The answer echoes its state, so the app
        // can match the two.
        val request = SendAuth.Req(shadowOf(host.app).nextStartedActivity.extras)
        val answer = SendAuth.Resp().also { it.errCode = errCode; it.code = code; it.state = request.state }
        MMessageActV2.send(host.app, MMessageActV2.Args().apply {
            targetPkgName = host.app.packageName
            targetClassName = WXEntryActivity::class.java.name
            // The SDK's token key is put beside the response, as in a message from WeChat itself.
            bundle = Bundle().also { answer.toBundle(it) }.apply { putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        host.started(WXEntryActivity::class.java)
    }

    /** A host logs in with phone and password and lands on the main screen. */
    @Test
    fun logInWithPhoneAndPassword() {
        // Being both a beta tester and a host is what sends this login straight to the main
        // screen. Without the host flag, the SMS test goes on to publish a house.
        val user = state.addUser("13800000001", "secret1").apply { betaTester = true; isHost = true }
        val login = start()
        login.click(R.id.loginMethod2)
        login.type(R.id.phoneEditText, "13800000001")
        login.type(R.id.passwordEditText, "secret1")
        login.click(R.id.loginBtn)

        next(MainActivity::class.java)
        assertTrue(login.isFinishing)
        assertEquals(user, state.userOf(host.app.token()))
    }

    /** A beta tester without a password logs in by SMS, sets one and is sent to publish a first house. */
    @Test
    fun logInWithAnSmsCodeThenSetAPassword() {
        val user = state.addUser("13800000002").apply { betaTester = true }
        start().apply {
            type(R.id.phoneEditText, "13800000002")
            click(R.id.loginBtn)
        }
        val verify = open(VerifyCodeActivity::class.java)
        verify.enter(codeOf("13800000002"))
        val password = open(AddPasswordActivity::class.java)
        assertTrue(verify.isFinishing)
        password.type(R.id.passwordEditText, "secret1")
        password.click(R.id.registerBtn)

        host.toast("您还没有发布过房源,请先发布一个房源")
        // An edit mode of 1 is expected; the default of 0 makes a missing extra fail.
        assertEquals(1, next(AddOrEditHouseActivity::class.java).getIntExtra(AddOrEditHouseActivity.editModeExtraKey, 0))
        assertEquals("secret1", user.password)
        assertEquals(user, state.userOf(host.app.token()))
    }

    /** A new WeChat account binds a phone by SMS, sets a password and is asked for a beta-tester code. */
    @Test
    fun logInWithWeChatAndBindAPhone() {
        host.installWeChat()
        val login = start()
        login.click(R.id.loginMethod3)
        weChatAnswers(0, "wx-code-1")
        host.await { login.findViewById<View>(R.id.loginMethod3).visibility == View.GONE }
        login.type(R.id.phoneEditText, "13800000003")
        login.click(R.id.loginBtn)
        val verify = open(VerifyCodeActivity::class.java)
        verify.enter(codeOf("13800000003"))
        host.toast("绑定手机号成功")
        val password = open(AddPasswordActivity::class.java)
        password.type(R.id.passwordEditText, "secret1")
        password.click(R.id.registerBtn)

        next(ValidateActivity::class.java)
        val user = state.users.values.single()
        assertEquals(listOf("wx-code-1", "13800000003", "secret1"), listOf(user.weChatCode, user.phone, user.password))
        assertEquals(user, state.userOf(host.app.token()))
    }

    /** The login's input checks, a wrong password or code and a refused WeChat authorisation stop it. */
    @Test
    fun loginChecksAndRefusals() {
        state.addUser("13800000004", "secret1").betaTester = true
        host.installWeChat()
        val login = start()
        login.click(R.id.loginBtn)
        host.toast(login.getString(R.string.login_ui_hint_label_phone_empty))
        // The number has a valid length but starts with 2, so only its format is refused.
        login.type(R.id.phoneEditText, "23800000004")
        login.click(R.id.loginBtn)
        host.toast("手机号格式错误")

        login.click(R.id.loginMethod2)
        login.type(R.id.phoneEditText, "13800000004")
        // With five characters the login button stays disabled; seven characters enable it.
        login.type(R.id.passwordEditText, "12345")
        assertFalse(login.enabled(R.id.loginBtn))
        login.type(R.id.passwordEditText, "secret2")
        login.click(R.id.loginBtn)
        host.toast("手机号或密码错误")

        login.click(R.id.loginMethod3)
        // In the WeChat SDK, -2 is the error code for a user who cancels, and it comes with no
        // code.
        weChatAnswers(-2, null)
        host.toast("微信登录授权失败,请稍候再试或选择其它方式登录")

        login.click(R.id.loginMethod1)
        login.click(R.id.loginBtn)
        val verify = open(VerifyCodeActivity::class.java)
        // The entered code always differs from the one sent, even if the sent code is "000000".
        verify.enter(if (codeOf("13800000004") == "000000") "111111" else "000000")
        host.toast("验证码错误")
        assertFalse(verify.isFinishing)
        assertFalse(host.app.isLoggedIn)
    }

    /** A beta tester without a phone is sent from the login to bind one, and then on to publish a first house. */
    @Test
    fun aBetaTesterWithoutAPhoneBindsOneFromTheLogin() {
        val login = start()
        // The user signs in only after the login screen is up. The result is then handed over
        // directly as a beta tester with no phone.
        host.login(state.addUser().apply { betaTester = true })
        login.onLoginService.handleLoginResult(LoginResult().apply { isBetaTester = 1 }, login)
        assertFalse(login.isFinishing)
        host.bindPhone(login, "13800000007")
        host.toast("您还没有发布过房源,请先发布一个房源")
        next(AddOrEditHouseActivity::class.java)
        assertTrue(login.isFinishing)
    }

    /** A signed-in user enters a beta tester's code and is sent to publish a first house. */
    @Test
    fun validateABetaTesterCode() {
        // The invitation code belongs to another user, so validating it grants beta access to the
        // signed-in one.
        state.addUser().betaTesterInvitationCodes += "BETA01"
        val user = host.login(state.addUser("13800000005"))
        // Clearing the app's beta-tester flag makes the launch stop at the code screen.
        host.app.setBetaTester(false)
        host.launch()
        val validate = open(ValidateActivity::class.java)
        validate.type(R.id.edit, "BETA01")
        validate.click(R.id.active)

        host.toast("您还没有发布过房源,请先发布一个房源")
        next(AddOrEditHouseActivity::class.java)
        assertTrue(user.betaTester)
        assertTrue(host.app.isValidated)
    }

    /** An empty or unknown code stops; without a phone the code leads to binding one, then to the first house; with a house to the main screen; logout. */
    @Test
    fun validateChecksAndRoutes() {
        state.addUser().betaTesterInvitationCodes += "BETA01"
        host.login(state.addUser())
        host.app.setBetaTester(false)
        host.launch()
        val validate = open(ValidateActivity::class.java)
        validate.click(R.id.active)
        host.toast("邀请码不能为空")
        validate.type(R.id.edit, "BETA02")
        validate.click(R.id.active)
        host.toast("邀请码无效")
        assertFalse(host.app.isValidated)

        validate.type(R.id.edit, "BETA01")
        validate.click(R.id.active)
        host.bindPhone(validate, "13800000006")
        host.toast("您还没有发布过房源,请先发布一个房源")
        next(AddOrEditHouseActivity::class.java)
        // Once the user counts as a host, the same button leads to the main screen instead of the
        // first house.
        host.app.setHost(true)
        validate.click(R.id.active)
        next(MainActivity::class.java)

        validate.click(R.id.logout)
        next(LoginActivity::class.java)
        assertFalse(host.app.isLoggedIn)
    }
}
