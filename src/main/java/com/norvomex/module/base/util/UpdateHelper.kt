package com.norvomex.module.base.util

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Starts the app update to a newer version the server published: ForceUpdateActivity shows it and
 * downloads its APK through the DownloadManager.
 * UpdateHelper.with(ctx).versionCode(code).versionName(name).downloadUrl(url).start()
 */
class UpdateHelper private constructor(private val context: Context) {

    /**
     * A setter left uncalled leaves version 0 and an empty name and url in the message and extras.
     */
    private var versionCode = 0
    private var versionName = ""
    private var downloadUrl = ""

    fun versionCode(versionCode: Int): UpdateHelper = apply { this.versionCode = versionCode }

    fun versionName(versionName: String): UpdateHelper = apply { this.versionName = versionName }

    fun downloadUrl(downloadUrl: String): UpdateHelper = apply { this.downloadUrl = downloadUrl }

    fun start() {
        // The extra keys msg and apkUrl must match the names the route's activity reads.
        // navigation(context) starts it from this context.
        ARouter.getInstance().build("/base/ForceUpdateActivity")
            .withString("msg", "发现新版本 $versionName（$versionCode），请更新后使用")
            .withString("apkUrl", downloadUrl)
            .navigation(context)
    }

    companion object {
        @JvmStatic
        fun with(context: Context): UpdateHelper = UpdateHelper(context)
    }
}
