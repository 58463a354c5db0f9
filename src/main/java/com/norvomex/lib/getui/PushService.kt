package com.norvomex.lib.getui

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The service the push SDK runs in the app's process (GetuiInitializer hands it to
 * PushManager.initialize); the SDK does its work in it, the app adds nothing.
 */
class PushService : Service() {
    /**
     * Nothing binds to this service, so binding gives no binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
