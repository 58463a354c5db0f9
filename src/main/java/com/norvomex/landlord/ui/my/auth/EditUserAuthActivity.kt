/*
 * Lets the user review and resubmit their real-name verification details. onCreate fetches the
 * stored record into userAuthInfo and fills the three text fields from it. A submit tap copies the
 * fields into userAuthInfo and requests a business number from the server. That number goes to the
 * ZMCertification SDK, and only a passed result in certifyListener posts the updated record. Each
 * step starts the next from its own callback, so the chain runs in that fixed order and stops at
 * the first failure.
 */
package com.norvomex.landlord.ui.my.auth

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.UserAuthInfo
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.LoginResult
import com.zmxy.ZMCertification
import com.zmxy.ZMCertificationListener
import org.json.JSONObject

class EditUserAuthActivity : BaseActivity() {


    private val logTag = "EditUserAuthActivity"
    private lateinit var titleBarFragment: TitleBarFragment //标题栏

    /**
     * State shared by the whole flow: loadAuthInfo assigns it, the submit handler overwrites its
     * fields, requestZhimaToken adds zhimaBizNo, and submitAuthInfo posts all of it.
     */
    private lateinit var userAuthInfo: UserAuthInfo

    /**
     * The SDK calls this after startCertification. A cancel or a failed check ends the flow with
     * only a toast, so nothing is posted to the server. errorCode is not read.
     */
    private val certifyListener = object : ZMCertificationListener {
        override fun onFinish(isCanceled: Boolean, isPassed: Boolean, errorCode: Int) {
            if (isCanceled) {
                showToast("您取消了认证")
                return
            }

            if (isPassed) {
                showToast("身份认证通过")
                submitAuthInfo()
            } else {
                showToast("身份认证未通过")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews and fillFields look up views by id, or
        // findViewById returns null and the casts fail.
        setContentView(R.layout.activity_edit_real_name_auth)
        setupViews()
        loadAuthInfo()
    }

    private fun setupViews() {
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment.setTitleLabel(getString(R.string.edit_auth_ui_title))
        titleBarFragment.showLeftButton()

        // The click handler writes into userAuthInfo, which is lateinit and only assigned when
        // loadAuthInfo succeeds; tapping before that, or after a failed load, does nothing.
        val submitButton = findViewById<Button>(R.id.submitButton)
        submitButton.setOnClickListener {
            if (!::userAuthInfo.isInitialized) {
                return@setOnClickListener
            }
            // Every submit sets the type to 1, whatever value the loaded record had.
            userAuthInfo.idCardType = 1

            val realName = findViewById<EditText>(R.id.realNameEditText).text.toString()

            // The fields are checked in order: real name, then ID number, then account. The first
            // empty one shows its hint and stops. Values that passed earlier checks are already
            // written into userAuthInfo by then. Input is not trimmed, so a field of spaces counts
            // as filled.
            if (realName.isNotEmpty()) {
                userAuthInfo.truename = realName
            } else {
                showToast(getString(R.string.edit_auth_ui_hint_real_name))
                return@setOnClickListener
            }

            val idCardNumber = findViewById<EditText>(R.id.paperCodeEditText).text.toString()

            if (idCardNumber.isNotEmpty()) {
                userAuthInfo.idCardNumber = idCardNumber
            } else {
                showToast(getString(R.string.edit_auth_ui_hint_papers_code))
                return@setOnClickListener
            }

            val aliPayAccount = findViewById<EditText>(R.id.aliPayAccountEditText).text.toString()

            if (aliPayAccount.isNotEmpty()) {
                userAuthInfo.alipayAccount = aliPayAccount

                // The token request starts only when all three fields are non-empty.
                requestZhimaToken()
            } else {
                showToast(getString(R.string.edit_auth_ui_hint_alipay_account))
                return@setOnClickListener
            }
        }
    }

    private fun loadAuthInfo() {
        showProgress()

        val urlString = "https://api.example/account/certification"

        AndroidNetworking.get(urlString)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(logTag, "接口返回:${response}")
                        hideProgress()

                        // Success is judged by the "code" field of the JSON body. Any other code
                        // shows the server's "message". Transport and HTTP failures arrive in
                        // onError instead.
                        if (response.optInt("code") == 200) {
                            val userAuthInfoJson = response.optJSONObject("result")
                            // This assignment is what lets later submit taps proceed. On an error
                            // code or onError it never happens.
                            userAuthInfo = UserAuthInfo.fromJson(userAuthInfoJson)
                            fillFields()
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.logError(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }

                })
    }

    /**
     * 填充已有的数据
     */
    private fun fillFields() {
        val realName = findViewById<EditText>(R.id.realNameEditText)
        realName.setText(userAuthInfo.truename)

        val paperCode = findViewById<EditText>(R.id.paperCodeEditText)
        paperCode.setText(userAuthInfo.idCardNumber)

        val aliPayAccount = findViewById<EditText>(R.id.aliPayAccountEditText)
        aliPayAccount.setText(userAuthInfo.alipayAccount)
    }

    private fun requestZhimaToken() {
        showProgress()

        val urlString = "https://api.example/public/zhima/certifyToken"

        Logger.logDebug(logTag, "获取芝麻认证业务号请求参数:${Gson().toJson(userAuthInfo)}")

        // The fields of userAuthInfo, including the values just typed, are sent as query
        // parameters.
        AndroidNetworking.get(urlString).addQueryParameter(userAuthInfo).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.logDebug(logTag, "接口返回:${response}")
                hideProgress()

                if (response.optInt("code") == 200) {
                    val resultJson = response.optJSONObject("result")
                    // Stored on the shared record, so the business number is both passed to the
                    // SDK and included in the later POST body.
                    userAuthInfo.zhimaBizNo = resultJson.optString("bizNo")

                    startZhimaCertification()
                } else {
                    val message = response.optString("message")
                    showToast(message)
                }
            }

            override fun onError(error: ANError) {
                hideProgress()
                Logger.logError(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                showToast(getString(R.string.network_error_hint))
            }

        })
    }

    private fun startZhimaCertification() {
        val zmCertification = ZMCertification.getInstance()
        Logger.logDebug(logTag, "芝麻认证SDK版本:${zmCertification.getVersion()}")
        // The listener is registered before the flow starts, so the result reaches
        // certifyListener.
        zmCertification.setZMCertificationListener(certifyListener)
        zmCertification.startCertification(this, userAuthInfo.zhimaBizNo, "YOUR_ZHIMA_MERCHANT_ID", null)
    }

    private fun submitAuthInfo() {
        Logger.logDebug(logTag, "更新日志信息:${Gson().toJson(userAuthInfo)}")

        val urlString = "https://api.example/account/certification"

        // userAuthInfo's fields, now including zhimaBizNo, become the form body.
        AndroidNetworking.post(urlString).addBodyParameter(userAuthInfo).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.logDebug(logTag, "接口返回:${response}")

                if (response.optInt("code") == 200) {
                    val loginResultJson = response.optJSONObject("result")
                    val loginResult = LoginResult.fromJson(loginResultJson)
                    // The login result is updated first so that isRealNameAuthed reads the
                    // server's new state.
                    baseApplication.updateLoginResult(loginResult)

                    if (baseApplication.isRealNameAuthed()) {
                        showToast("完成实名认证")
                        // RESULT_OK is set only when the account now counts as verified. Otherwise
                        // the caller gets Android's default RESULT_CANCELED.
                        setResult(Activity.RESULT_OK)
                    } else {
                        showToast("实名认证失败,请致电客服人工处理")
                    }

                    // With code 200 the screen closes whether or not verification took effect.
                    // With any other code it stays open for a retry.
                    finish()

                } else {
                    val message = response.optString("message")
                    showToast(message)
                }
            }

            override fun onError(error: ANError) {
                hideProgress()
                Logger.logError(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                showToast(getString(R.string.network_error_hint))
            }

        })
    }
}
