/*
 * Receives callbacks from the push SDK services that GetuiInitializer registers. A new client ID
 * goes out as an in-process local broadcast with action "get_getui_client_id_broadcast_receiver"
 * and extra CLIENT_ID, for any receiver registered in this app. A pass-through message is
 * acknowledged to the SDK, then parsed from its JSON payload into a PushMessage and handed to the
 * application's handlePushMessage. The other callbacks do nothing.
 */
package com.norvomex.lib.getui

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.PushMessage

class PushIntentService : GTIntentService() {

    private val tag = "PushIntentService"

    override fun onReceiveServicePid(context: Context?, pid: Int) {
    }

    override fun onReceiveClientId(context: Context, clientId: String) {
        Logger.log(tag, "取得推送客户端ID: " + clientId)

        val broadcastIntent = Intent()
        broadcastIntent.action = "get_getui_client_id_broadcast_receiver"
        broadcastIntent.putExtra("CLIENT_ID", clientId)
        // LocalBroadcastManager delivers only to receivers inside this process, so the ID is not
        // sent system-wide.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
    }

    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {

        val taskId = msg.taskId
        val messageId = msg.messageId
        val payload = msg.payload
        val cid = msg.clientId

        // Kotlin's String(ByteArray) decodes the payload as UTF-8, both here and for parsing
        // below.
        Logger.log(tag, "收到透传消息:" + String(payload))

        // Feedback is sent before the payload is parsed, so it is reported even if parsing later
        // throws.
        val result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001)
        if (result) {
            Logger.log(tag, "推送消息回执成功")
        } else {
            Logger.log(tag, "推送消息回执失败")
        }

        val pushMessage = PushMessage.fromJson(String(payload))
        Logger.log(tag, "推送消息内容:" + pushMessage.msg)

        (application as BaseApplication).handlePushMessage(pushMessage)
        Logger.log("GTIntentService", "----------------------------------------------------------------------------------------------")
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {

    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage) {}

    override fun onNotificationMessageArrived(context: Context?, message: GTNotificationMessage) {

    }

    override fun onNotificationMessageClicked(context: Context?, message: GTNotificationMessage) {
    }
}
