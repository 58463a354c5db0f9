/*
 * Opens a local database when the app starts and keeps its DAO session for screens to use. On API
 * 26 and above it also registers the notification channel that push notifications post to. Each
 * push message becomes a high-priority system notification; tapping it opens the
 * NotificationActivity imported from the base module, with the message attached.
 */
package com.norvomex.landlord.ui.base

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.norvomex.landlord.R
import com.norvomex.landlord.dao.DaoMaster
import com.norvomex.landlord.dao.DaoSession
import com.norvomex.module.base.activity.NotificationActivity
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.PushMessage

/**
 * 房东端应用
 */
class LandLordApplication : BaseApplication() {

    /**
     * dao会话
     */
    private lateinit var daoSession: DaoSession

    override fun onCreate() {
        super.onCreate()
        // The session must exist before any screen calls getDaoSession.
        initDaoSession()
        // showPushNotification posts to the channel named after the app; from API 26 it must exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
    }

    /**
     * 展示推送消息到系统通知栏
     */
    override fun showPushNotification(pushMessage: PushMessage) {
        super.showPushNotification(pushMessage)
        Logger.logDebug("GuestApplication", "显示消息到系统通知栏,notificationId:${nextNotificationId()}")

        val notificationIntent = Intent(this, NotificationActivity::class.java)
        // The message travels as a Parcelable extra under the same key that the receiving activity
        // reads.
        notificationIntent.putExtra(BundleKey.PUSH_MESSAGE.name, pushMessage)

        @Suppress("DEPRECATION")
        val builder = NotificationCompat
                .Builder(this, getString(R.string.app_name))
        builder.setAutoCancel(true)
        builder.setSmallIcon(R.mipmap.app_icon)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setContentText(pushMessage.msg)
        builder.setContentTitle(getString(R.string.app_name))
        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent before a new one is built, so a
        // tap delivers this message's extras rather than an older message's.
        builder.setContentIntent(PendingIntent.getActivity(this, nextNotificationId(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT))
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(nextNotificationId(), builder.build())
    }

    /**
     * 初始化dao会话
     */
    private fun initDaoSession() {
        // Opens or creates the "landlord-db" database and holds a writable handle for the
        // session's lifetime.
        val db = DaoMaster.DevOpenHelper(this, "landlord-db").writableDb
        daoSession = DaoMaster(db).newSession()
    }

    /**
     * 获取Dao会话
     */
    fun getDaoSession(): DaoSession {
        if (daoSession == null) {
            initDaoSession()
        }
        return daoSession
    }

}
