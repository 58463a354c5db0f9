/*
 * A phone login screen with three ways in: SMS code, password and WeChat authorization. Clicks on
 * the three method labels set loginMethod and choose which views show. The submit button then
 * either asks for an SMS code and routes to the verify screen, or posts loginRequest to the login
 * endpoint. A WeChat result comes back as a local broadcast that the inner receiver handles; if
 * that account has no bound phone, the token is kept and the screen switches so the next SMS
 * request carries it. A successful login goes through handleLoginResult, which returns a result to
 * the caller or hands off to OnLoginService.
 */
package com.norvomex.module.login

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.norvomex.lib.getui.GetuiInitializer
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.constants.PrefKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.network.JsonCallback
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.provider.OnLoginService
import com.norvomex.module.base.util.PhoneUtil
import com.norvomex.module.base.view.TextPositionWatcher
import org.json.JSONObject

@Route(path = "/login/LoginActivity")
class LoginActivity : BaseActivity(), GetuiInitializer {

    /**
     * Picks the flow the submit button runs; WEIXIN is also set after a WeChat login that still
     * needs a phone, so the button then sends an SMS code along with the token.
     */
    private enum class LoginMethod {
        CAPTCHA, PASSWORD, WEIXIN
    }

    // Handles both the WeChat auth result and the Getui client id broadcast
    inner class WeChatLoginReceiver : BroadcastReceiver() {
        /**
         * Only the two actions added in registerWeChatReceiver reach this method. A status of 0
         * means authorization was granted; any other value, including the -1 default when the
         * extra is absent, shows the failure toast.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.norvomex.weixin.Login_RESULT") {
                val status = intent.getIntExtra("status", -1)
                if (status == 0) {
                    val wxCode = intent.getStringExtra("code")
                    loginWithWeChatCode(wxCode)
                } else {
                    showToast("微信登录授权失败,请稍候再试或选择其它方式登录")
                }
            } else if (intent.action == "get_getui_client_id_broadcast_receiver") {
                // The client id is stored on the application and copied into the guest or host
                // field of loginRequest, using the same isGuest split as setupViews, so a later
                // password login sends whichever id arrived last.
                baseApplication.clientId = intent.getStringExtra(PrefKey.CLIENT_ID.name)

                if (baseApplication.isGuest) {
                    loginRequest.gtGuestClientId = baseApplication.clientId
                } else {
                    loginRequest.gtHostClientId = baseApplication.clientId
                }

            }
        }
    }

    private var dialog: Dialog? = null
    /**
     * A value of -1 means the caller asked for no result; any other value comes from the
     * RESULT_CODE extra and makes handleLoginResult set that result and finish instead of
     * delegating.
     */
    private var resultCode = -1

    /**
     * Read from the STATUS extra with a default of 0; -1 marks an expired session and is only used
     * to show a toast.
     */
    private var status = 0
    @Autowired
    lateinit var onLoginService: OnLoginService

    /**
     * Set only by a WeChat login whose account has no bound phone; requestSmsCode passes it to the
     * verify screen, or an empty string while it is still null.
     */
    private var token: String? = null
    private var tag = "LoginActivity"

    /**
     * One request object shared by every password attempt: client ids are written during setup and
     * by the receiver, and option, phone and password are written on submit. A WeChat login builds
     * its own separate request.
     */
    private var loginRequest: LoginRequest = LoginRequest()
    private var loginMethod: LoginMethod = LoginMethod.CAPTCHA
    private var countdownSeconds = 60
    /**
     * Replaced by registerWeChatReceiver; onDestroy unregisters whichever instance that call
     * registered.
     */
    private var wechatReceiver: WeChatLoginReceiver = WeChatLoginReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads onLoginService, since handleLoginResult uses it on the
        // non-result path.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_login)
        // The receiver is registered before setupViews and the Getui init, so a client id or WeChat
        // result broadcast sent during startup is not missed.
        registerWeChatReceiver()
        setupViews()
        init(this)
    }

    private fun setupViews() {
        status = intent.getIntExtra(BundleKey.STATUS.name, 0)
        if (status == -1) {
            showToast("您的登录信息已经过期,请重新登录")
        }

        // Uses the client id the application holds at start-up; the receiver overwrites it if a
        // newer id is broadcast later.
        if (baseApplication.isGuest) {
            loginRequest.gtGuestClientId = baseApplication.clientId
        } else {
            loginRequest.gtHostClientId = baseApplication.clientId
        }

        // Without the extra, resultCode stays -1 and logins are handed to OnLoginService.
        if (intent.hasExtra(BundleKey.RESULT_CODE.name)) {
            resultCode = intent.getIntExtra(BundleKey.RESULT_CODE.name, -1)
        }

        findViewById<ImageView>(R.id.closeButton).setOnClickListener { finish() }

        // SMS mode: all labels are hidden, then the other two labels and line2 are shown while
        // line1 stays hidden. The button enable check is rerun because its rule depends on the
        // mode.
        findViewById<TextView>(R.id.loginMethod1).setOnClickListener {
            loginMethod = LoginMethod.CAPTCHA
            hideMethodViews()
            findViewById<TextView>(R.id.loginMethod2).visibility = View.VISIBLE
            findViewById<View>(R.id.line2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.loginMethod3).visibility = View.VISIBLE
            findViewById<EditText>(R.id.passwordEditText).visibility = View.GONE
            findViewById<Button>(R.id.loginBtn).text = "获取短信验证码"
            updateSubmitButton()
        }

        // Password mode shows the password field, so the button now needs both a phone and a
        // password of valid length.
        findViewById<TextView>(R.id.loginMethod2).setOnClickListener {
            loginMethod = LoginMethod.PASSWORD
            hideMethodViews()
            findViewById<TextView>(R.id.loginMethod1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.loginMethod3).visibility = View.VISIBLE
            findViewById<View>(R.id.line2).visibility = View.VISIBLE
            findViewById<EditText>(R.id.passwordEditText).visibility = View.VISIBLE
            findViewById<Button>(R.id.loginBtn).text = "登录"
            updateSubmitButton()
        }

        // Only starts WeChat authorization; the views change later, in loginWithWeChatCode, once
        // the login response says the account has no bound phone.
        findViewById<TextView>(R.id.loginMethod3).setOnClickListener {
            loginMethod = LoginMethod.WEIXIN
            launchWeChatAuth()
        }

        // Each edit rechecks whether the submit button should be enabled.
        findViewById<EditText>(R.id.passwordEditText).addTextChangedListener(object : TextPositionWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateSubmitButton()
            }
        })

        findViewById<EditText>(R.id.phoneEditText).addTextChangedListener(object : TextPositionWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateSubmitButton()
            }
        })

        // The checks run in order: empty phone, then phone format, then the current mode. In
        // PASSWORD mode, option and phone are written into loginRequest before the empty-password
        // check, so they stay set after an early return.
        findViewById<Button>(R.id.loginBtn).setOnClickListener {
            val phone = findViewById<EditText>(R.id.phoneEditText).text.toString().trim()
            if (phone.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            }

            if (!PhoneUtil.isValidPhone(phone)) {
                showToast("手机号格式错误")
                return@setOnClickListener
            }

            // CAPTCHA and WEIXIN both request an SMS code; they differ only in the extras
            // requestSmsCode passes to the verify screen.
            if (loginMethod == LoginMethod.CAPTCHA) {
                requestSmsCode(phone, LoginMethod.CAPTCHA)
            } else if (loginMethod == LoginMethod.PASSWORD) {
                loginRequest.option = 2
                loginRequest.phone = phone
                val password = findViewById<EditText>(R.id.passwordEditText).text.toString()
                if (password.isEmpty()) {
                    showToast(getString(R.string.login_ui_hint_label_password_not_empty))
                    return@setOnClickListener
                }
                loginRequest.password = password
                submitLogin()
            } else if (loginMethod == LoginMethod.WEIXIN) {
                requestSmsCode(phone, LoginMethod.WEIXIN)
            }
        }
    }

    /**
     * Hides all three labels and both divider lines; each caller then shows again only the subset
     * it needs.
     */
    fun hideMethodViews() {
        findViewById<TextView>(R.id.loginMethod1).visibility = View.GONE
        findViewById<TextView>(R.id.loginMethod2).visibility = View.GONE
        findViewById<TextView>(R.id.loginMethod3).visibility = View.GONE
        findViewById<View>(R.id.line1).visibility = View.GONE
        findViewById<View>(R.id.line2).visibility = View.GONE
    }

    /**
     * Posts the shared loginRequest as body parameters. A JSON code of 200 means success: the
     * result object is parsed, saved on the application, and then handled. Any other code shows
     * the server message. A transport error logs its code and body and shows a generic hint. Both
     * callbacks hide the progress shown here.
     */
    private fun submitLogin() {
        showProgress()
        AndroidNetworking.post("https://api.example/login")
                .addBodyParameter(loginRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideProgress()
                        Logger.info(tag, "接口返回:$response")
                        if (response.optInt("code") == 200) {
                            val resultJson = response.optJSONObject("result")
                            val loginResult = LoginResult.fromJson(resultJson)

                            baseApplication.saveLoginResult(loginResult)
                            handleLoginResult(loginResult)
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.error(tag, "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)

                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Builds a fresh request with option 2 and a source of 3 for guests or 2 otherwise, plus the
     * client id in the matching guest or host field.
     */
    private fun loginWithWeChatCode(wxCode: String) {
        showProgress()
        val request = LoginRequest()
        request.wxcode = wxCode
        request.option = 2
        request.source = if (baseApplication.isGuest) 3 else 2

        if (baseApplication.isGuest) {
            request.gtGuestClientId = baseApplication.clientId
        } else {
            request.gtHostClientId = baseApplication.clientId
        }
        Logger.info(tag, "微信登录请求参数:${getGson().toJson(request)}")
        AndroidNetworking.post("https://api.example/login")
                .addBodyParameter(request)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideProgress()
                        Logger.info(tag, "接口返回:$response")
                        if (response.optInt("code") == 200) {
                            val resultJson = response.optJSONObject("result")
                            val loginResult = LoginResult.fromJson(resultJson)
                            val phoneBoundResult = loginResult.phoneBound
                            // Any phoneBound other than 1, including a missing value, counts as
                            // unbound. The token is kept, the mode becomes WEIXIN, the password is
                            // cleared and hidden, and labels 1 and 2 with line1 are shown, so the
                            // next submit sends an SMS code. Only phoneBound == 1 finishes the
                            // login here.
                            if (phoneBoundResult == null || phoneBoundResult != 1) {
                                token = loginResult.token
                                loginMethod = LoginMethod.WEIXIN
                                findViewById<EditText>(R.id.passwordEditText).visibility = View.GONE
                                findViewById<EditText>(R.id.passwordEditText).setText("")
                                updateSubmitButton()

                                hideMethodViews()
                                findViewById<TextView>(R.id.loginMethod1).visibility = View.VISIBLE
                                findViewById<View>(R.id.line1).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.loginMethod2).visibility = View.VISIBLE
                            } else {
                                baseApplication.saveLoginResult(loginResult)
                                handleLoginResult(loginResult)
                            }
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.error(tag, "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * The button stays disabled while the request is in flight, and onFinish enables it again. On
     * success this opens the verify screen with the phone; in WEIXIN mode it also adds bound=true
     * and the token. On failure a toast is shown only when a message is present.
     */
    private fun requestSmsCode(phone: String, method: LoginMethod) {
        findViewById<Button>(R.id.loginBtn).isEnabled = false
        showProgress()
        val params = mutableMapOf<String, String>()
        params["phone"] = phone
        val request = AndroidNetworking.post("https://api.example/account/send_sms")
                .addBodyParameter(params)
                .build()
        request.getAsJSONObject(object : JsonCallback() {
            override fun onSuccess(response: JSONObject?) {
                val navigator = ARouter.getInstance()
                        .build("/login/VerifyCodeActivity")
                        .withString(BundleKey.PHONE.name, phone)
                if (method == LoginMethod.WEIXIN) {
                    navigator.withBoolean("bound", true)
                    navigator.withString("token", token ?: "")
                }
                navigator.navigation()
            }

            override fun onFailure(code: Int, message: String?) {
                if (message != null) {
                    showToast(message)
                }
            }

            override fun onFinish() {
                super.onFinish()
                findViewById<Button>(R.id.loginBtn).isEnabled = true
                hideProgress()
            }
        })
    }

    /**
     * The login state change is sent first, on both paths.
     */
    private fun handleLoginResult(loginResult: LoginResult?) {
        sendLoginStateChange()
        if (resultCode != -1) {
            val data = Intent()
            setResult(resultCode, data)
            finish()
        } else {
            // A null result, or a flag other than 1, sets betaTester to false.
            baseApplication.betaTester = loginResult?.isBetaTester == 1
            onLoginService.handleLoginResult(loginResult, this)
        }
    }

    /**
     * The phone must be exactly 11 characters of raw, untrimmed text. In PASSWORD mode the
     * password also needs 6 or more characters: an 11-digit phone with a 5-character password
     * leaves the button disabled. In the other modes the password field is ignored.
     */
    fun updateSubmitButton() {
        if (loginMethod == LoginMethod.PASSWORD) {
            val button = findViewById<Button>(R.id.loginBtn)
            button.isEnabled = (findViewById<EditText>(R.id.phoneEditText).text.length == 11
                    && findViewById<EditText>(R.id.passwordEditText).text.length >= 6)
        } else {
            val button = findViewById<Button>(R.id.loginBtn)
            button.isEnabled = findViewById<EditText>(R.id.phoneEditText).text.length == 11
        }
    }

    /**
     * The state is set to the same string the receiver matches as its broadcast action, and the
     * scope asks for user info.
     */
    private fun launchWeChatAuth() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "com.norvomex.weixin.Login_RESULT"
        BaseApplication.wxApi.sendReq(req)
        showToast("正在打开微信登录授权...")
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app's process
     * arrive here.
     */
    private fun registerWeChatReceiver() {
        val intentFilter = IntentFilter("com.norvomex.weixin.Login_RESULT")
        intentFilter.addAction("get_getui_client_id_broadcast_receiver")
        wechatReceiver = WeChatLoginReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver, intentFilter)
    }

    override fun onDestroy() {
        dialog?.cancel()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatReceiver)
        countdownSeconds = -1
        super.onDestroy()
    }

    /**
     * The resultCode parameter shadows the field; handleLoginResult reads the field, which stays
     * as set by setupViews.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // BoundPhoneActivity hands back the login result under the EXTRA_RESULT key.
        if (requestCode == 13234 && resultCode == 1) {
            val resultObj = data?.getParcelableExtra<LoginResult>("EXTRA_RESULT")
            // Routed once resumed, as a paused activity shows no toast.
            window.decorView.post { handleLoginResult(resultObj) }
        }
    }

    companion object {

    }
}
