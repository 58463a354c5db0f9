/*
 * Lets the user set a spare phone number in two steps against one server endpoint. The captcha
 * button checks the phone field and posts a captcha request, and the confirm button checks the
 * phone and code fields and posts the change. Both steps fill one shared request object and differ
 * only in its option value: 1 for the captcha step and 2 for the confirm step. A background thread
 * counts the captcha button down once a second while the button is disabled, and onDestroy ends
 * that loop through the shared countdown field.
 */
package com.norvomex.landlord.ui.setting

import android.os.Bundle
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.request.SparePhoneRequest
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import kotlinx.android.synthetic.main.activity_chg_spare_phone.*
import org.json.JSONObject

class ChgSparePhoneActivity : BaseActivity() {

    /**
     * Holds the title bar fragment found in setupViews; it is null until then, so later calls use
     * the not-null assertion.
     */
    private var titleBar: TitleBarFragment? = null

    private var tag = "ChgSparePhoneActivity"

    /**
     * One request object is reused by both buttons, so the phone and captcha set by one step stay
     * on it for the next, and each click overwrites option and phone before sending.
     */
    private var request = SparePhoneRequest()

    /**
     * Seconds left on the captcha countdown. The countdown thread and onDestroy both write it, and
     * the thread loops only while it is above zero.
     */
    private var countdown = 60

    // =============================================================
    // lifecycle callbacks
    // =============================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chg_spare_phone)
        setupViews()
    }

    // =============================================================
    // private functions
    // =============================================================

    /**
     * 设置界面控件
     */
    private fun setupViews() {
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        val titleStr = getString(R.string.spare_phone_ui_title)
        titleBar!!.setTitleLabel(titleStr)
        titleBar!!.showLeftButton()

        // 设置确定按钮点击监听
        confirmBtn.setOnClickListener {
            // Option 2 marks this post as the confirm step; the captcha button sets 1 on the same
            // object.
            request.option = 2
            val phoneNum = phoneEditText.text.toString()
            if ( phoneNum.isEmpty() ) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            }
            // The phone is stored before the captcha check, so an empty code still leaves the new
            // phone on the request.
            request.phone = phoneNum
            val captcha = smsCodeEditText.text.toString()
            if ( captcha.isEmpty() ) {
                showToast(getString(R.string.login_ui_hint_label_captcha_not_empty))
                return@setOnClickListener
            }
            request.captcha = captcha
            sendSparePhone()
        }

        getCaptchaBtn.setOnClickListener {
            request.option = 1
            val phoneNum = phoneEditText.text.toString()
            if ( phoneNum.isEmpty() ) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            }
            request.phone = phoneNum
            requestCaptcha()
        }
    }

    /**
     * Sends the request's fields as body parameters; the Gson JSON is built only for the debug
     * log. A response code of 200 shows the success hint and closes the screen, any other code
     * shows the server's message, and a transport error shows the generic network hint; progress
     * is hidden on every path.
     */
    private fun sendSparePhone() {
        val requestBody = getGson().toJson(request)
        Logger.logDebug(tag, requestBody)
        showProgress()
        val url = "https://landlord-api.example/host/sparePhone"
        AndroidNetworking.post(url)
                .addBodyParameter(request)
                .build()
                .getAsJSONObject(object: JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideProgress()
                        Logger.logDebug(tag, "接口返回:" + response.toString())
                        if ( response.optInt("code") == 200 ) {
                            showToast(getString(R.string.spare_phone_ui_hint_label_success))
                            finish()
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(anError: ANError) {
                        hideProgress()
                        Logger.logError(tag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    private fun requestCaptcha() {
        // The button is disabled and the countdown started before the post is sent, so the
        // 60-second lockout runs whether or not the request succeeds.
        getCaptchaBtn.isEnabled = false

        // 启动获取验证码倒计时子线程
        CountdownThread().start()

        showProgress()
        val url = "https://landlord-api.example/host/sparePhone"
        AndroidNetworking.post(url)
                .addBodyParameter(request)
                .build()
                .getAsJSONObject(object: JSONObjectRequestListener {
                    // The server's message is shown whatever the response code, unlike the confirm
                    // step, which checks for 200.
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(tag, "接口返回:" + response.toString())
                        hideProgress()
                        showToast(response.optString("message"))
                    }

                    override fun onError(anError: ANError) {
                        hideProgress()
                        Logger.logError(tag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * 获取验证码按钮倒计时子线程
     */
    private inner class CountdownThread : Thread() {

        /**
         * Starting from 60, each pass shows the current value on the button, then decrements and
         * sleeps one second. The label therefore reads 60 down to 1, and the loop ends about 60
         * seconds later when the value reaches 0. Button updates go through runOnUiThread because
         * this code runs off the main thread.
         */
        override fun run() {
            Logger.logDebug(tag, "获验证码获取倒计时")
            countdown = 60
            while (countdown > 0) {
                runOnUiThread {
                    getCaptchaBtn.text = "$countdown ${getString(R.string.login_ui_label_captcha_count_down)}"
                }
                countdown--
                Thread.sleep(1000)
            }
            // After the loop, the button is enabled again and its normal label is restored.
            runOnUiThread {
                getCaptchaBtn.isEnabled = true
                getCaptchaBtn.text = getString(R.string.login_ui_label_get_sms_code)
            }
        }
    }

    override fun onDestroy() {
        // Setting -1 makes the thread's loop condition false, so a running countdown exits after
        // its current one-second sleep.
        countdown = -1
        super.onDestroy()
    }
}
