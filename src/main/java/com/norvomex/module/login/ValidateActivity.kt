/*
 * Screen where a logged-in user enters a beta-tester invitation code. A click on the active view
 * reads the trimmed code and posts it with the stored user id. On a code-200 reply it marks the
 * app as beta tester and hands this activity to the injected OnValidateService to route onward.
 * The logout view clears the cookie and session and returns to the login route. The back key needs
 * two presses within two seconds to exit.
 */
package com.norvomex.module.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.provider.OnValidateService
import com.norvomex.module.base.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_input_invite.*
import org.json.JSONObject

@Route(path = "/login/ValidateActivity")
class ValidateActivity : BaseActivity() {

    @Autowired
    lateinit var onValidateService: OnValidateService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills onValidateService through ARouter; this must run before any click or activity
        // result touches that lateinit field, or reading it throws.
        ARouter.getInstance().inject(this)

        setContentView(R.layout.activity_input_invite)

        setupListeners()
    }

    private fun setupListeners() {
        active.setOnClickListener {
            // Trimmed, so a code of only spaces counts as empty and shows the toast without
            // sending any request.
            val userInvitationCode = edit.text.toString().trim()
            if (!TextUtils.isEmpty(userInvitationCode)) {
                requestValidate(userInvitationCode)
            } else {
                ToastUtils.show(this@ValidateActivity, "邀请码不能为空")
            }
        }

        logout.setOnClickListener { logout() }
    }

    fun logout() {
        // The cookie and session are cleared before navigating, so the login screen starts with no
        // user, and finish drops this screen from the back stack.
        baseApplication.clearLolipopCookie()
        baseApplication.logout()
        ARouter.getInstance().build("/login/LoginActivity").navigation()
        finish()
    }

    private fun requestValidate(betaTesterInvitationCode: String) {
        val betaTesterValidateRequest = ValidateRequest()
        betaTesterValidateRequest.betaTesterInvitationCode = betaTesterInvitationCode
        betaTesterValidateRequest.userId = baseApplication.getUserId()
        // Each callback below calls hideProgress first, so the indicator closes on success, server
        // error and network failure alike.
        showProgress()
        com.androidnetworking.AndroidNetworking
                .post("https://app.example/account/validateBetaTesterInvitationCode")
                .addBodyParameter(betaTesterValidateRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        hideProgress()
                        // optInt gives 0 when the code field is missing, so such a reply falls to
                        // the else branch.
                        if (response != null && response.optInt("code") == 200) {
                            // The beta flag is stored before the service routes, so whatever
                            // screen it opens already sees the user as a beta tester.
                            baseApplication.setBetaTester(true)
                            onValidateService.validateUser(this@ValidateActivity)

                        } else {
                            showToast(response!!.optString("message"))
                        }
                    }

                    override fun onError(error: com.androidnetworking.error.ANError?) {
                        hideProgress()
                        showToast(getString(R.string.network_error_hint))
                    }
                })

    }

    // A phone bound through BoundPhoneActivity (request 13234) routes the user again.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 13234 && resultCode == 1) {
            // Routed once resumed, as a paused activity shows no toast.
            window.decorView.post { onValidateService.validateUser(this) }
        }
    }

    /**
     * Starts at 0, so the first press always differs by more than 2000 ms and only shows the
     * toast.
     */
    private var lastBackPressTime: Long = 0

    // A second back press within two seconds exits the app
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A repeatCount of 0 skips auto-repeat events from a held key; keys other than back return
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            val backPressTime = System.currentTimeMillis()

            // Example: a press at 10000 ms after one at 7000 ms differs by 3000, so it shows the
            // toast and restarts the window; another press at 11500 ms differs by 1500 and exits.
            if (backPressTime - lastBackPressTime > 2000) {
                Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                lastBackPressTime = System.currentTimeMillis()
            } else {
                baseApplication.setAppRunning(false)
                baseApplication.exitApp()
            }
            return true
        }

        return false
    }
}
