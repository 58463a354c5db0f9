package com.norvomex.landlord.ui.welcome

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.house.AddOrEditHouseActivity
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.login.BoundPhoneActivity
import com.norvomex.module.login.LoginActivity

@Route(path = "/landlord/WelcomeActivity")
class WelcomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        scheduleNavigation()
    }

    // Shows the splash briefly, then routes to the next screen
    private fun scheduleNavigation() {
        Thread {
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // Runs on the background thread after the delay, so the startActivity calls and
            // finish() in navigateNext are made off the main thread.
            navigateNext()
        }.start()
    }

    private fun navigateNext() {
        // Routing order: not logged in goes to login, logged in but not validated goes to
        // validation, then a published house opens main, otherwise an unbound phone is sent to
        // phone binding before house publishing.
        when {
            baseApplication.isLoggedIn() -> when {
                baseApplication.isValidated() -> {
                    if (baseApplication.hasPublishedHouse()) {
                        startActivity(Intent(this, MainActivity::class.java))
                    } else {
                        if (baseApplication.isPhoneBound()) {
                            showToast("您还没有发布过房源,请先发布一个房源")
                            val intent = Intent(this, AddOrEditHouseActivity::class.java)
                            // The first publish opens the house editor in edit mode 1: it resumes
                            // the last unfinished house or starts a new one.
                            intent.putExtra(AddOrEditHouseActivity.editModeExtraKey, 1)
                            startActivity(intent)
                        } else {
                            // The splash stays for the binding's result (request 13234).
                            startActivityForResult(Intent(this, BoundPhoneActivity::class.java), 13234)
                            return
                        }
                    }
                    // The splash is finished on the other validated branches, so back from the
                    // next screen never returns here.
                    finish()
                }
                else -> {
                    ARouter.getInstance().build("/login/ValidateActivity").navigation()
                    finish()
                }
            }
            else -> {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }

    // A bound phone routes the user again once the splash is resumed, so its toast shows; back
    // from the binding closes the splash.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 13234) {
            if (resultCode == 1) window.decorView.post { navigateNext() } else finish()
        }
    }

    // The back key is ignored on the splash screen
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Returns true to consume the back key; a null event or any other key goes to the default
        // dispatch.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Opts this screen out of the density scaling that BaseActivity applies.
     */
    override fun shouldScaleDensity(): Boolean {

        return false
    }
}
