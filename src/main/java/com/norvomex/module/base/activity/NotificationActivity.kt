/*
 * Handles an opened push notification that carries a PushMessage. If the main window is already
 * running, the message is forwarded to it by local broadcast. Otherwise the message is saved as
 * JSON on the application and a welcome screen is launched. The activity sets no layout and
 * finishes after either path.
 */
package com.norvomex.module.base.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.PushMessage

class NotificationActivity : BaseActivity() {
    private val logTag = "NotificationActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handlePushMessage()
    }

    /**
     *
     * 接收推送消息
     */
    private fun handlePushMessage() {
        // Without the PUSH_MESSAGE extra, nothing in this method runs.
        if (intent.hasExtra(BundleKey.PUSH_MESSAGE.name)) {
            val pushMessage = intent.getParcelableExtra<PushMessage>(BundleKey.PUSH_MESSAGE.name)
            Logger.info(logTag, "接收到推送消息: $pushMessage")

            //第一步:判断主程序是否存活
            val baseApp = application as BaseApplication
            if (baseApp.isMainWindowStarted()) {
                Logger.debug(logTag, "主程序窗口已启动")
                //第二步:存在则发送广播
                val broadcastIntent = Intent()
                // A receiver must register with LocalBroadcastManager for this exact action to get
                // the message. The message is under the same PUSH_MESSAGE key.
                broadcastIntent.action = "push_msg_broadcast_receiver"
                broadcastIntent.putExtra(BundleKey.PUSH_MESSAGE.name, pushMessage)
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)

            } else {
                Logger.debug(logTag, "主程序窗口未启动,启动程序欢迎界面")

                //第三步:不存在则直接启动程序
                baseApp.savedPushMessage = BaseActivity.getGson().toJson(pushMessage)
                // Guest users go to the guest welcome route, and everyone else goes to the
                // landlord one.
                if (baseApplication.isGuest()) {

                    ARouter.getInstance().build("/guest/WelcomeActivity").navigation()
                } else {
                    ARouter.getInstance().build("/landlord/WelcomeActivity").navigation()
                }
            }

            finish()
        }
    }
}
