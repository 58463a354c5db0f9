/*
 * Binds a phone number in two steps that go to the same bindPhone endpoint. The same
 * BoundPhoneRequest is used for both and tagged by option: 1 when requesting a captcha, 2 when
 * binding. The captcha button validates the phone, starts a 60-second countdown thread and posts
 * option 1. The bind button validates the phone and captcha and then posts option 2. On a 200
 * code, the result is saved and returned to the caller. countdownSeconds is shared by the
 * countdown thread and onDestroy, which forces the loop to stop.
 */
package com.norvomex.module.login

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.util.PhoneUtil
import org.json.JSONObject

@Route(path = "/login/BoundPhoneActivity")
class BoundPhoneActivity : BaseActivity() {

    private var titleBar : TitleBarFragment?=null

    private val logTag = "BoundPhoneActivity"

    /**
     * Mutated field by field by both click handlers, so each request carries whatever phone and
     * captcha were set last.
     */
    private var boundPhoneRequest = BoundPhoneRequest()

    /**
     * Read and decremented by CaptchaCountdownThread off the UI thread; onDestroy writes -1 to end
     * its loop.
     */
    private var countdownSeconds: Int = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bound_phone)
        initViews()
    }

    private fun initViews() {
        // The as cast throws if the titleBar fragment is missing or of another type.
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        val bar = getString(R.string.bound_phone_ui_title)
        titleBar!!.setTitleLabel(bar)

        findViewById<EditText>(R.id.smsCodeEditText).addTextChangedListener(object : TextWatcher{
            private var beforeText : CharSequence = ""
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s!!
            }

            // Only edits to the code field re-evaluate this. With a non-empty phone, typing the
            // sixth character enables the bind button and a fifth or seventh disables it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phoneText = findViewById<EditText>(R.id.phoneEditText)
                if (phoneText.text.toString().length > 0 && s?.length == 6) {
                    findViewById<Button>(R.id.boundBtn).setTextColor(resources.getColor(R.color.white))
                    findViewById<Button>(R.id.boundBtn).background =
                            resources.getDrawable(R.drawable.btn_selector_primary)
                    findViewById<Button>(R.id.boundBtn).isEnabled= true
                } else {
                    findViewById<Button>(R.id.boundBtn).setTextColor(resources.getColor(R.color.gray_80))
                    findViewById<Button>(R.id.boundBtn).background =
                            resources.getDrawable(R.drawable.btn_selector_gray_corner)
                    findViewById<Button>(R.id.boundBtn).isEnabled= false
                }
            }
        })

        findViewById<Button>(R.id.boundBtn).setOnClickListener {
            // Option 2 marks this post as the bind step; the captcha button sets 1 on the same
            // object.
            boundPhoneRequest.option = 2
            val phoneText = findViewById<EditText>(R.id.phoneEditText)
            val phoneStr = phoneText.text.toString()
            if (phoneStr.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            } else if (!PhoneUtil.isValidPhone(phoneStr)) {
                showToast("手机号格式错误")
                return@setOnClickListener
            }
            boundPhoneRequest.phone = phoneStr
            val captchaText = findViewById<EditText>(R.id.smsCodeEditText)
            val captchaStr = captchaText.text.toString()
            if (captchaStr .isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_captcha_not_empty))
                return@setOnClickListener
            }
            boundPhoneRequest.captcha = captchaStr
            bindPhone()
        }

        findViewById<Button>(R.id.getCaptchaBtn).setOnClickListener {
            boundPhoneRequest.option = 1
            val phoneText = findViewById<EditText>(R.id.phoneEditText)
            val phoneStr = phoneText.text.toString()
            if (phoneStr.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            } else if(!PhoneUtil.isValidPhone(phoneStr)) {
                showToast("手机号格式错误")
                return@setOnClickListener
            }
            boundPhoneRequest.phone = phoneStr

            sendCaptchaRequest()
        }
    }

    private fun bindPhone() {
        // Logs the exact request object sent as the body parameters.
        Logger.info(logTag, getGson().toJson(boundPhoneRequest))
        showProgress()
        AndroidNetworking.post("https://api.example/account/bindPhone")
                .addBodyParameter(boundPhoneRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideProgress()
                        Logger.info(logTag, "接口返回:${response.toString()}")
                        // Success is decided by the body's "code" field and not by the HTTP
                        // status. Any other code shows the server's "message".
                        if (response.optInt("code") == 200) {
                            // 成功
                            showToast("绑定手机号成功")
                            val result = LoginResult.fromJson(response.optJSONObject("result"))
                            baseApplication.saveLoginResult(result)
                            val intent = Intent()
                            // The cast picks the Parcelable overload of putExtra for the result.
                            intent.putExtra("EXTRA_RESULT", result as Parcelable)
                            // The caller sees result code 1 only on a successful bind.
                            setResult(1, intent)
                            this@BoundPhoneActivity.finish()
                        } else {
                            // 失败
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    private fun sendCaptchaRequest() {
        // The button is disabled and the countdown starts before the request, so it stays locked
        // for the full 60 seconds even if the request fails.
        findViewById<Button>(R.id.getCaptchaBtn).isEnabled = false
        CaptchaCountdownThread().start()
        showProgress()
        AndroidNetworking.post("https://api.example/account/bindPhone")
                .addBodyParameter(boundPhoneRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.info(logTag, "接口返回:${response.toString()}")
                        hideProgress()
                        // The server's message is shown whatever its code is, since this step only
                        // triggers the SMS.
                        showToast(response.optString("message"))
                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * An inner class so it can reach countdownSeconds and runOnUiThread on the activity.
     */
    private inner class CaptchaCountdownThread : Thread() {
        override fun run() {
            Logger.info(logTag, "获验证码获取倒计时")
            countdownSeconds = 60
            // The loop runs 60 times with one second each. It exits early once onDestroy sets the
            // counter to -1.
            while (countdownSeconds > 0) {
                runOnUiThread { findViewById<Button>(R.id.getCaptchaBtn).text = "$countdownSeconds ${getString(R.string.login_ui_label_captcha_count_down)}" }
                countdownSeconds--
                Thread.sleep(1000)
            }
            // Restores the button once the loop ends, including when it ends through onDestroy.
            runOnUiThread {
                findViewById<Button>(R.id.getCaptchaBtn).isEnabled = true
                findViewById<Button>(R.id.getCaptchaBtn).text = getString(R.string.login_ui_label_get_sms_code)
            }
        }
    }

    override fun onDestroy() {
        // Makes the countdown loop's next check fail, so the thread stops within about one second.
        countdownSeconds = -1
        super.onDestroy()
    }
}
