/*
 * Lets a user reset a forgotten password by phone: one button asks the server for an SMS code, and
 * another submits the phone, the code and a new password. Both actions fill the same request
 * object, tag it with a different option value, and post it to the same endpoint, showing progress
 * until the callback arrives. After a code request, a background thread counts down from 60 and
 * keeps the code button disabled, and onDestroy stops that thread through the shared counter. The
 * confirm button is enabled only while the phone, the code and a password of at least six
 * characters are all entered.
 */
package com.norvomex.module.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.util.PhoneUtil
import kotlinx.android.synthetic.main.activity_forgot_password.*
import org.json.JSONObject

@Route(path = "/login/ForgotPasswordActivity")
class ForgotPasswordActivity : BaseActivity() {

    private var titleBarFragment: TitleBarFragment? = null
    private var logTag = "ForgotPasswordActivity"

    /**
     * Both buttons share this object, so fields set by one action stay set for the other: a code
     * request made after a failed submit still carries the earlier captcha and password.
     */
    private val forgotPasswordRequest = ForgotPasswordRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        initViews()
    }

    private fun initViews() {
        // The cast throws if the titleBar container holds no TitleBarFragment, and the non-null
        // assertions below rely on it succeeding.
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(getString(R.string.forgot_pass_ui_title))
        titleBarFragment!!.showLeftButton()

        passwordEditText.addTextChangedListener(object : TextWatcher {

            private var lastText: CharSequence = ""
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastText = s!!
            }

            // Only the password field is watched, so the button state is checked again when the
            // password changes, not when the phone or code is edited. For example, with phone and
            // code filled, typing the sixth password character enables the button, and deleting
            // one disables it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 手机、短信验证码不为空且密码长度不小于6位时，启用确认按钮；否则禁用确认按钮
                val phone = phoneEditText.text.toString()
                val sms = smsCodeEditText.text.toString()
                // s is the new password text, and a null value counts as length 0.
                if (phone.length > 0 && sms.length > 0 && (s?.length ?: 0) >= 6) {
                    confirmBtn.setTextColor(resources.getColor(R.color.white))
                    confirmBtn.background = resources.getDrawable(R.drawable.btn_selector_primary)
                    confirmBtn.isEnabled = true
                } else {
                    confirmBtn.setTextColor(resources.getColor(R.color.gray_80))
                    confirmBtn.background = resources.getDrawable(R.drawable.btn_selector_gray_corner)
                    confirmBtn.isEnabled = false
                }
            }
        })

        confirmBtn.setOnClickListener {
            // Option 2 marks this post as the reset itself; the code button sets 1 on the same
            // object.
            forgotPasswordRequest.option = 2

            val phone = phoneEditText.text.toString()
            if (phone.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            }
            // The checks run in this order: phone empty, phone format, code, then password. The
            // first failure shows a toast and stops, and any fields written before it stay in the
            // request.
            if (!PhoneUtil.isValidPhone(phone)) {
                showToast("手机号格式错误")
                return@setOnClickListener
            }
            forgotPasswordRequest.phone = phone

            val captcha = smsCodeEditText.text.toString()
            if (captcha.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_captcha_not_empty))
                return@setOnClickListener
            }
            forgotPasswordRequest.captcha = captcha

            val password = passwordEditText.text.toString()
            if (password.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_password_not_empty))
                return@setOnClickListener
            }
            forgotPasswordRequest.password = password
            submitForgotPassword()
        }

        getCaptchaBtn.setOnClickListener {
            forgotPasswordRequest.option = 1
            val phone = phoneEditText.text.toString()
            if (phone.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            }
            if (!PhoneUtil.isValidPhone(phone)) {
                showToast("手机号格式错误")
                return@setOnClickListener
            }
            forgotPasswordRequest.phone = phone

            requestCaptcha()
        }
    }


    /**
     * Success is judged by the body's code field, not the HTTP status. A value of 200 shows the
     * success toast and closes the screen. Any other value, including a missing code (optInt gives
     * 0), shows the server's message.
     */
    private fun submitForgotPassword() {

        Logger.info(logTag, "option:" + forgotPasswordRequest.option)
        showProgress()
        AndroidNetworking.post("https://stay-rentals.example/account/forgetPwd")
                .addBodyParameter(forgotPasswordRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideProgress()
                        Logger.info(logTag, "接口返回:" + response.toString())
                        val code = response.optInt("code")
                        if (code == 200) {
                            showToast(getString(R.string.forgot_pass_ui_hint_label_success))
                            finish()
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    // Logs the error code and body, then shows a generic network message and
                    // leaves the screen open so the user can try again.
                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.error(logTag, "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * The countdown starts before the request is sent and runs its full length whatever the
     * response, so the button stays disabled for about 60 seconds even after an error.
     */
    private fun requestCaptcha() {
        getCaptchaBtn.isEnabled = false
        val thread = CaptchaCountDownThread()
        thread.start()

        showProgress()
        AndroidNetworking.post("https://stay-rentals.example/account/forgetPwd")
                .addBodyParameter(forgotPasswordRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    // Shows the server message for any body code, because this callback makes no
                    // success check.
                    override fun onResponse(response: JSONObject) {
                        Logger.info(logTag, "接口返回:" + response.toString())
                        hideProgress()
                        val message = response.optString("message")
                        showToast(message)
                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.error(logTag, "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    // 获取验证码倒计时线程
    private var countDownSeconds = 60
    /**
     * Runs off the UI thread, so each label update and the final re-enable are posted through
     * runOnUiThread.
     */
    private inner class CaptchaCountDownThread : Thread() {
        override fun run() {
            Logger.info(logTag, "获验证码获取倒计时")
            // Resets the shared counter each time the thread starts, so a new request counts down
            // from 60 again.
            countDownSeconds = 60
            // Updates the label about once per second for roughly 60 ticks. If another thread sets
            // the counter to 0 or below, the loop ends at its next check.
            while (countDownSeconds > 0) {
                runOnUiThread {
                    getCaptchaBtn.text = "$countDownSeconds " + getString(R.string.login_ui_label_captcha_count_down)
                }
                countDownSeconds--
                sleep(1000)
            }
            runOnUiThread {
                getCaptchaBtn.isEnabled = true
                getCaptchaBtn.text = getString(R.string.login_ui_label_get_sms_code)
            }
        }
    }

    override fun onDestroy() {
        // A negative value fails the loop check after the current sleep, so the countdown thread
        // exits instead of running on after the screen closes.
        countDownSeconds = -1
        super.onDestroy()
    }
}
