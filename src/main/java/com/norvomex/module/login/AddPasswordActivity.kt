/*
 * Lets a user who arrives with a token set a password. The text watcher enables submission only
 * for 6 to 12 trimmed characters. Submitting posts the password with the token as a header and
 * shows progress, which onFinish hides. A parsed LoginResult is saved on the application and
 * passed to handleLoginResult. That method either hands off to the injected login service or
 * returns resultCode to the caller.
 */
package com.norvomex.module.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.network.JsonCallback
import com.norvomex.module.base.provider.OnLoginService
import com.norvomex.module.base.view.TextPositionWatcher
import kotlinx.android.synthetic.main.activity_add_password.*
import org.json.JSONObject

@Route(path = "/login/AddPasswordActivity")
class AddPasswordActivity : BaseActivity() {

    /**
     * Filled by ARouter.inject in onCreate, so it must not be read before that call.
     */
    @Autowired
    lateinit var onLoginService: OnLoginService

    /**
     * Stays empty unless handleExtras supplies a token; that value is sent as the "token" header.
     */
    private var token = ""
    /**
     * The value -1 means no result is returned to a caller; handleLoginResult then delegates to
     * onLoginService instead of finishing.
     */
    private var resultCode = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_add_password)
        passwordEditText.addTextChangedListener(object : TextPositionWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Length is counted after trimming, so " abcde " (5 characters) keeps the button
                // disabled. Six characters enable it, and thirteen disable it again.
                registerBtn.isEnabled = s.toString().trim().length in 6..12
            }
        })
        back.setOnClickListener { finish() }
        registerBtn.setOnClickListener {
            val password = passwordEditText.text.toString().trim()
            // The same trimmed text that enabled the button is what gets sent.
            createHintDialog(password)
        }
        licenseView.setOnClickListener(AboutClickListener)
    }

    override fun handleExtras(arguments: Bundle) {
        super.handleExtras(arguments)
        // A missing key falls back to "", so token is never null when it is passed to addHeaders.
        token = arguments.getString(BundleKey.TOKEN.name) ?: ""
    }

    private fun createHintDialog(password: String) {
        val params = mutableMapOf<String, String>()
        params["rawPassword"] = password

        showProgress()

        AndroidNetworking.post("https://api.example/account/add_password")
                .addBodyParameter(params)
                .addHeaders("token", token)
                .build()
                .getAsJSONObject(object : JsonCallback() {
                    override fun onSuccess(response: JSONObject?) {
                        // If the response is null, LoginResult.fromJson is skipped and nothing is
                        // saved or routed; onFinish still hides progress.
                        val loginResult = response?.let { LoginResult.fromJson(it) }
                        loginResult?.let {
                            baseApplication.saveLoginResult(loginResult)
                            handleLoginResult(loginResult)
                        }
                    }

                    override fun onError(code: Int, message: String?) {
                        // A null message shows no toast, so the failure passes silently apart from
                        // the progress being hidden.
                        message?.let { showToast(it) }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        hideProgress()
                    }
                })
    }

    private fun handleLoginResult(loginResult: LoginResult?) {
        sendLoginStateChange()

        // Sends the login-state change on both paths. Beta status is set only when the login
        // service takes over.
        if (resultCode == -1) {
            baseApplication.setBetaTester(loginResult?.isBetaTester == 1)
            onLoginService.handleLoginResult(loginResult, this)
        } else {
            setResult(resultCode, Intent())
            finish()
        }
    }

    private object AboutClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            ARouter.getInstance().build("/base/AboutActivity").navigation()
        }
    }
}
