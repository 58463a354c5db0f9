/*
 * The default init starts the push SDK with its service, then registers the intent service that
 * receives its callbacks.
 */
package com.norvomex.lib.getui

import android.content.Context
import com.igexin.sdk.PushManager
import com.norvomex.landlord.log.Logger

interface GetuiInitializer {
    fun init(context: Context) {
        Logger.log("GetuiInitializer", "初始化个推相关服务")
        PushManager.getInstance().initialize(context, PushService::class.java)
        PushManager.getInstance().registerPushIntentService(context, PushIntentService::class.java)
    }
}
