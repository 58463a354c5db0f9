/*
 * Screen for confirming an SMS code sent to a phone number passed in the extras. When the code
 * layout reports a valid entry for an 11-character phone, the bound extra decides the next step.
 * Either the code is bound to the account through the token-carrying bind request, or it is
 * checked through the SMS verify request. Both replies end the same way: a user with a password is
 * saved and finished through finishLoginWith, and one without is sent to the add-password route
 * with the new token. A Handler-driven countdown keeps the resend button disabled for 60 seconds
 * between code requests.
 */
package com.norvomex.module.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.network.JsonCallback
import com.norvomex.module.base.provider.OnLoginService
import kotlinx.android.synthetic.main.activity_verify_code.*
import org.json.JSONObject

@Route(path = "/login/VerifyCodeActivity")
class VerifyCodeActivity : BaseActivity() {

    @Autowired
    lateinit var onLoginService: OnLoginService

    override fun handleExtras(arguments: Bundle) {
        super.handleExtras(arguments)
        // getString may return null when the extra is absent, which is why phone is nullable;
        // token defaults to an empty string instead.
        phone = arguments.getString(BundleKey.PHONE.name)
        bound = arguments.getBoolean("bound")
        token = arguments.getString("token", "")
    }

    var phone: String? = ""
        private set
    var bound = false
        private set
    private var token = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before any path that reaches finishLoginWith, which reads
        // onLoginService.
        ARouter.getInstance().inject(this)

        setContentView(R.layout.activity_verify_code)

        numberText.text = "+86${phone}"

        verifyCodeLayout.setInputListener(object : VerifyCodeLayout.InputListener {
            override fun onInput(validate: Boolean, captcha: String) {
                // Requests go out only for a validated entry and an 11-character phone; any other
                // input is ignored without a message.
                if (validate && phone != null && phone!!.length == 11) {
                    if (bound) {
                        bindPhoneWithCaptcha(captcha)
                    } else {
                        verifySmsCode(phone!!.toString(), captcha)
                    }
                }
            }
        })

        // Starts the first 60-second countdown as soon as the screen opens, so resend is disabled
        // right away.
        updateCountdownButton()

        button.setOnClickListener {
            if (bound) {
                resendCode()
            } else {
                resendCode()
            }
        }

        back.setOnClickListener { finish() }

        button.postDelayed({
            toggleKeyboard()
        }, 500)
    }

    private fun bindPhoneWithCaptcha(captcha: String) {
        // Sent as body parameters with the token extra as a header; phone falls back to an empty
        // string when null.
        val params = mutableMapOf<String, Any>()
        params.put("option", 2)
        params.put("phone", this.phone ?: "")
        params.put("captcha", captcha)

        showProgress()

        com.androidnetworking.AndroidNetworking
                .post("https://app.example/account/bindPhone")
                .addBodyParameter(params)
                .addHeaders("token", token)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideProgress()
                        if (response.optInt("code") == 200) {
                            showToast("绑定手机号成功")
                            // Unlike the verify request, the login fields here are read from the
                            // nested result object of the reply.
                            val result = LoginResult.fromJson(response.optJSONObject("result"))

                            val hasPassword = result.hasPassword
                            // Only a hasPassword of 1 completes login here; any other value opens
                            // the add-password screen carrying the new token.
                            if (hasPassword == 1) {
                                baseApplication.saveLoginResult(result)
                                finishLoginWith(result)
                            } else {
                                ARouter.getInstance().build("/login/AddPasswordActivity")
                                        .withString(BundleKey.TOKEN.name, result.token)
                                        .navigation()
                                finish()
                            }
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: com.androidnetworking.error.ANError) {
                        hideProgress()
                        showToast(getString(R.string.network_error_hint))
                    }
                })

    }

    /**
     * Seconds left before resend is allowed; both the ticks and resendCode change it.
     */
    var countdown: Int = 60

    // Ticks once per second while the resend countdown runs
    private val countdownHandler = Handler(Handler.Callback {
        // Each message lowers countdown and redraws the button. The redraw schedules the next tick
        // while the count stays above 0, so from 60 the button re-enables after 60 ticks.
        countdown -= 1
        updateCountdownButton()
        // Returning false lets the Handler's own handleMessage also run after this callback.
        false
    })

    private fun scheduleTick() {
        countdownHandler.sendEmptyMessageDelayed(0, 1000)
    }

    private fun updateCountdownButton() {
        // Example: at a countdown of 1 this shows the disabled label and schedules one more tick;
        // that tick makes it 0, and this method then enables the button.
        if (countdown > 0) {
            button.isEnabled = false
            button.text = "$countdown" + "秒后重新获取验证码"

            scheduleTick()
        } else {
            button.text = "重新获取验证码"
            button.isEnabled = true
        }
    }

    private fun resendCode() {
        showProgress()

        val params = mutableMapOf<String, String>()
        params["phone"] = phone!!
        com.androidnetworking.AndroidNetworking
                .post("https://app.example/account/send_sms")
                .addBodyParameter(params)
                .build()
                .getAsJSONObject(object : JsonCallback() {
                    override fun onSuccess(response: JSONObject?) {
                        // The reset only happens after a send succeeds. Because the button stays
                        // disabled while countdown is above 0, a new tick chain starts only after
                        // the old one has stopped.
                        countdown = 60
                        updateCountdownButton()
                    }

                    override fun onFailure(code: Int, message: String?) {
                        message?.let {
                            showToast(it)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        hideProgress()
                    }
                })

    }

    private fun verifySmsCode(phoneNumber: String, captcha: String) {
        showProgress()

        val params = mutableMapOf<String, String>()
        params["phone"] = phoneNumber
        params["captcha"] = captcha

        com.androidnetworking.AndroidNetworking
                .post("https://app.example/account/verify_sms")
                .addBodyParameter(params)
                .build()
                .getAsJSONObject(object : JsonCallback() {
                    // The reply itself is parsed as the login result; a null reply or a null or
                    // empty token leaves the screen as it is, with no message.
                    override fun onSuccess(response: JSONObject?) {
                        response?.let { response ->
                            val result = LoginResult.fromJson(response)
                            result.token?.let {
                                if (it.isNotEmpty()) {

                                    val hasPassword = result.hasPassword
                                    if (hasPassword == 1) {
                                        baseApplication.saveLoginResult(result)
                                        finishLoginWith(result)
                                    } else {
                                        ARouter.getInstance().build("/login/AddPasswordActivity")
                                                .withString(BundleKey.TOKEN.name, result.token)
                                                .navigation()

                                        finish()
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        message?.let {
                            showToast(it)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        hideProgress()
                    }
                })
    }
    /**
     * Compared with -1 in finishLoginWith to choose between returning a result and handing off to
     * OnLoginService.
     */
    private var requestCode = -1

    private fun finishLoginWith(result: LoginResult?) {
        // The login state change is sent before either branch, so listeners hear of it whether
        // this screen returns a result or routes onward.
        sendLoginStateChange()
        if (requestCode != -1) {
            val data = Intent()
            setResult(requestCode, data)
            finish()
        } else {
            // Only an isBetaTester equal to 1 sets the flag; any other value, including a null
            // result, clears it.
            baseApplication.setBetaTester(result?.isBetaTester == 1)
            onLoginService.handleLoginResult(result, this)
        }

    }
}
