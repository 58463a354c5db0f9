package com.norvomex.test

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.landlord.service.ImageDownloadService
import com.norvomex.landlord.ui.base.LandLordApplication
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.module.base.model.LoginResult
import com.tencent.imsdk.TIMManager
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.StandInServer
import server.User

/**
 * What the device and the backend give the app, for one test: the stand-in server, a fresh IM
 * service (the TIMManager stand-in), the app's server domain set to the server, and ARouter
 * started afresh for this test's application.
 */
class Host : ExternalResource() {

    val server = StandInServer()

    val app: LandLordApplication
        get() = RuntimeEnvironment.getApplication() as LandLordApplication

    override fun before() {
        server.start()
        // Each test gets a fresh IM service.
        TIMManager.reset()
        app.setCustomDomain(server.baseUrl)
        // ARouter keeps its state in statics; the application of an earlier test is gone.
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        ARouter.init(app)
        // The system's part of bindService: MainActivity is handed the app's own download service.
        val download = Intent("com.norvomex.landlord.AIDL_SERVICE").setPackage(app.packageName)
        // binds to this action receive the binder of a set-up ImageDownloadService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(download,
                ComponentName(app, ImageDownloadService::class.java),
                Robolectric.setupService(ImageDownloadService::class.java).onBind(download))
    }

    override fun after() {
        server.stop()
        // The app's own threads (countdowns of a minute) end with its process on a device.
        Thread.getAllStackTraces().keys.filter { it.javaClass.name.startsWith("com.norvomex") }.forEach { it.interrupt() }
    }

    /** Signs a server user in on the app, as a finished login leaves it (with what else the login result gives). */
    fun login(user: User = server.state.addUser(phone = "13800000000", nickname = "房东"), result: LoginResult.() -> Unit = {}): User {
        app.saveLoginResult(LoginResult().apply {
            // The token is issued by the server, so the app's requests authenticate as this user.
            token = server.state.newToken(user)
            userId = user.id.toInt()
            phone = user.phone
            nickname = user.nickname
            isBetaTester = 1
            // Runs last, so it can override any field set above, isBetaTester included.
            result()
        })
        return user
    }

    /** Installs WeChat on the device, signed as the WeChat SDK expects it to be. */
    fun installWeChat() {
        // The SDK checks WeChat's signature against this field. Reading it by reflection keeps the
        // installed package matching.
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
                .apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(signature))
        })
    }

    /** Starts the app as its launcher icon does (as the start command, StartApp, does); returns the splash. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    /** Starts the app from its launcher and follows the splash to the main screen it opens. */
    fun launchToMain(): ActivityController<MainActivity> {
        launch()
        // peek leaves the start recorded for the next line to consume.
        await { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Runs the main looper until the condition holds: answers arrive on other threads. */
    fun await(condition: () -> Boolean) {
        // Gives up after 10 s with an AssertionError. The looper always runs once before the first
        // check.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(10)
        }
    }
}
