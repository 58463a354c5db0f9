/*
 * Receives taps on push notifications. It reads the PushMessage extra. If the app is in the
 * foreground, it forwards the message through a local broadcast. Otherwise it stores the message
 * on the application as JSON and starts WelcomeActivity. Either way it finishes right after, and
 * it never sets a content view.
 */
package com.norvomex.landlord.ui.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.welcome.WelcomeActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.PushMessage

/**
 * 消息通知
 */
class NotificationActivity : BaseActivity() {

    private val tag = "NotificationActivity"

    /**
     * 创建
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handlePushIntent()
    }

    /**
     * 处理推送消息
     * 1.程序未启动
     *  保存推送消息内容，启动程序欢迎界面
     * 2.程序已启动
     *  发送本地广播
     * 之后本activity退出
     */
    private fun handlePushIntent() {
        // Everything, including finish(), runs only when the intent carries the push extra.
        if (intent.hasExtra(BundleKey.PUSH_MESSAGE.name)) {

            val pushMessage = intent.getParcelableExtra<PushMessage>(BundleKey.PUSH_MESSAGE.name)
            Logger.logChunked(tag, "接收到推送消息: $pushMessage")

            val app = application as BaseApplication
            // isAppForeground on the base application decides the path: a broadcast to screens
            // already running, or a cold start through the welcome screen.
            if (app.isAppForeground) {
                // 程序已启动,发送广播
                Logger.logDebug(tag, "主程序窗口已启动")
                val broadcastIntent = Intent()
                // Receivers must register for exactly this action string on the
                // LocalBroadcastManager, or the message is lost.
                broadcastIntent.action = "push_msg_broadcast_receiver"
                broadcastIntent.putExtra(BundleKey.PUSH_MESSAGE.name, pushMessage)
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)
            } else {
                // 程序未启动
                Logger.logDebug(tag, "主程序窗口未启动,启动程序欢迎界面")
                // The message is kept as a JSON string, because it must outlive this activity
                // until the welcome flow runs.
                val pushMessageJson = getGson().toJson(pushMessage)
                app.setSavedPushMessage(pushMessageJson)
                startActivity(Intent(this, WelcomeActivity::class.java))
            }
            finish()
        }
    }

}
