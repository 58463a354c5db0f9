/*
 * Lets a logged-in user change their password after confirming a phone number with an SMS captcha.
 * One shared request object collects the form values, and its option value is set to 1 for a
 * captcha request or 2 for a password change; both are posted to the same URL. Asking for a
 * captcha disables its button and starts a background thread that counts down once a second on the
 * button label, then re-enables it. A change-password response with code 200 closes the screen;
 * any other response shows the server's message.
 */
package com.norvomex.landlord.ui.setting

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.request.ChgPasswordRequest
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.util.PhoneUtil
import org.json.JSONObject

class ChangePasswordActivity : BaseActivity() {

    /**
     * Assigned in initViews; the cast there throws if R.id.titleBar holds no TitleBarFragment.
     */
    private var titleBarFragment: TitleBarFragment? = null

    private val tag = "ChangePasswordActivity"

    /**
     * Both click handlers write into this one object, so values set by an earlier click, such as
     * the phone, stay in it until overwritten.
     */
    private val chgPasswordRequest = ChgPasswordRequest()

    /**
     * Shared by the countdown thread and onDestroy; the thread resets it to 60 each time it
     * starts.
     */
    private var countDown = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chg_password)
        initViews()
    }

    private fun initViews() {
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(getString(R.string.chg_pass_ui_title))
        titleBarFragment!!.showLeftButton()

        val confirmBtn = findViewById<Button>(R.id.confirmBtn)
        confirmBtn.setOnClickListener {
            // Option 2 is the only thing that tells this post apart from the captcha post, which
            // goes to the same URL.
            chgPasswordRequest.setOption(2)

            val phoneEditText = findViewById<EditText>(R.id.phoneEditText)
            val phone = phoneEditText.text.toString()
            // Fields are checked in screen order: phone, captcha, old password, new password. The
            // first empty one shows a toast and stops the click, so nothing is sent, but fields
            // already copied into the request stay there.
            if (phone.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            }
            chgPasswordRequest.setPhone(phone)

            val smsCodeEditText = findViewById<EditText>(R.id.smsCodeEditText)
            val captcha = smsCodeEditText.text.toString()
            if (captcha.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_captcha_not_empty))
                return@setOnClickListener
            }
            chgPasswordRequest.setCaptcha(captcha)

            val oldPasswordEditText = findViewById<EditText>(R.id.oldPasswordEditText)
            val oldPassword = oldPasswordEditText.text.toString()
            if (oldPassword.isEmpty()) {
                showToast(getString(R.string.chg_pass_ui_hint_label_old_password_empty))
                return@setOnClickListener
            }
            chgPasswordRequest.setOldPassword(oldPassword)

            val newPasswordEditText = findViewById<EditText>(R.id.newPasswordEditText)
            val newPassword = newPasswordEditText.text.toString()
            if (newPassword.isEmpty()) {
                showToast(getString(R.string.chg_pass_ui_hint_label_new_password_empty))
                return@setOnClickListener
            }
            chgPasswordRequest.setNewPassword(newPassword)

            postChangePassword()
        }

        val getCaptchaBtn = findViewById<Button>(R.id.getCaptchaBtn)
        getCaptchaBtn.setOnClickListener {
            // Option 1 marks this post as a captcha request.
            chgPasswordRequest.setOption(1)

            val phoneEditText = findViewById<EditText>(R.id.phoneEditText)
            val phone = phoneEditText.text.toString()
            if (phone.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            }
            // Only this path checks the phone format; the confirm button only checks that the
            // phone is not empty.
            if (!PhoneUtil.isValidPhone(phone)) {
                showToast("手机号格式错误")
                return@setOnClickListener
            }
            chgPasswordRequest.setPhone(phone)

            requestCaptcha()
        }
    }

    /**
     * Shows progress until either callback runs, then hides it.
     */
    private fun postChangePassword() {
        showProgress()
        AndroidNetworking.post("https://rental.example/account/newPwd")
            .addBodyParameter(chgPasswordRequest)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onError(anError: ANError) {
                    hideProgress()
                    Logger.logError(tag, "接口错误:\nerror code:" + anError.errorCode + "\nerror body:\n" + anError.errorBody)
                    showToast(getString(R.string.network_error_hint))
                }

                override fun onResponse(response: JSONObject) {
                    hideProgress()
                    Logger.logDebug(tag, "接口返回:" + response.toString())
                    // optInt gives 0 when "code" is missing, so such a response counts as a
                    // failure and shows its message, or an empty string if "message" is also
                    // absent.
                    val statusCode = response.optInt("code")
                    if (statusCode == 200) {
                        showToast(getString(R.string.chg_pass_ui_hint_label_success))
                        // Success closes the screen and returns to the one below it.
                        finish()
                    } else {
                        val message = response.optString("message")
                        showToast(message)
                    }
                }
            })
    }

    /**
     * The button is disabled and the countdown starts before the post is sent, so it stays locked
     * for the whole countdown even if the request fails.
     */
    private fun requestCaptcha() {
        val getCaptchaBtn = findViewById<Button>(R.id.getCaptchaBtn)
        getCaptchaBtn.isEnabled = false
        CaptchaCountdownThread().start()

        showProgress()
        AndroidNetworking.post("https://rental.example/account/newPwd")
            .addBodyParameter(chgPasswordRequest)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onError(anError: ANError) {
                    hideProgress()
                    Logger.logError(tag, "接口错误:\nerror code:" + anError.errorCode + "\nerror body:\n" + anError.errorBody)
                    showToast(getString(R.string.network_error_hint))
                }

                // The server message is shown whether or not the captcha was sent.
                override fun onResponse(response: JSONObject) {
                    Logger.logDebug(tag, "接口返回:" + response.toString())
                    hideProgress()
                    val message = response.optString("message")
                    showToast(message)
                }
            })
    }

    override fun onDestroy() {
        // A negative value fails the thread's loop test on its next pass, so it stops after its
        // current one-second sleep and then runs its final UI block.
        countDown = -1
        super.onDestroy()
    }

    // Shows the remaining seconds on the captcha button, then re-enables it
    private inner class CaptchaCountdownThread : Thread() {

        /**
         * Each pass posts a label update to the UI thread, decrements the counter and sleeps one
         * second. Starting from 60, that gives 60 passes, about a minute, before the button is
         * restored.
         */
        override fun run() {
            Logger.logDebug(tag, "获验证码获取倒计时")
            countDown = 60
            while (countDown > 0) {
                runOnUiThread {
                    val getCaptchaBtn = findViewById<Button>(R.id.getCaptchaBtn)
                    getCaptchaBtn.text = countDown.toString() + " " + getString(R.string.login_ui_label_captcha_count_down)
                }
                // The posted label reads countDown when it runs on the UI thread, not when it was
                // posted, so it can show the already-decremented value.
                countDown--
                Thread.sleep(1000)
            }
            // Runs after the loop ends, whether the count reached zero or onDestroy set it to -1.
            runOnUiThread() {
                val getCaptchaBtn = findViewById<Button>(R.id.getCaptchaBtn)
                getCaptchaBtn.isEnabled = true
                getCaptchaBtn.text = getString(R.string.login_ui_label_get_sms_code)
            }
        }

    }
}
