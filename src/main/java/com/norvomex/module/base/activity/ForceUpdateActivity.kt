/*
 * Holds the app behind an update screen that shows msg. The update button downloads the APK at
 * apkUrl through the system DownloadManager, and the close button marks the app as not running and
 * exits. A tap first checks storage write permission and asks for it when missing; only then is
 * one download enqueued. A receiver registered in onCreate and removed in onDestroy reacts only to
 * the completion whose id equals downloadId.
 */
package com.norvomex.module.base.activity

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.R
import com.norvomex.module.base.app.BaseActivity

@Route(path = "/base/ForceUpdateActivity")
class ForceUpdateActivity : BaseActivity() {

    @Autowired
    lateinit var msg: String
    @Autowired
    lateinit var apkUrl : String

    /**
     * Null until the first enqueue; after that enqueueDownload returns early, so repeated taps
     * start only one download per activity instance.
     */
    var downloadId : Long? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before msgText reads msg, because a missing extra leaves the lateinit
        // property unset and reading it then throws.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_force_update)

        findViewById<TextView>(R.id.msgText).text = msg
        findViewById<Button>(R.id.updateButton).setOnClickListener {
            checkStoragePermission()
        }
        findViewById<TextView>(R.id.closeButton).setOnClickListener {
            baseApplication.setAppRunning(false)
            baseApplication.exitApp()
        }
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(downloadReceiver)
    }

    /**
     * Property initializers run during construction, so this receiver already exists when onCreate
     * registers it.
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // id is null for a null intent and -1 when the extra is absent; the comparison keeps
            // only the download this activity enqueued.
            val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadId != null && downloadId == id) {
                findViewById<Button>(R.id.updateButton).text = "下载完成"
                showToast("下载完成, 请查看通知栏")
            }
        }
    }

    private fun checkStoragePermission() {
        // Before Android 6.0 (API 23), storage permission is granted at install time, so the
        // download can start directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            enqueueDownload()
        } else if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            enqueueDownload()
        } else {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    10201)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code matches the one passed in checkStoragePermission. An empty
        // grantResults, as when the request is interrupted, counts as a denial.
        if (requestCode == 10201) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enqueueDownload()
            } else {
                val tips = "暂无读写SD卡权限\n是否前往设置？"
                ConfirmDialog.Builder(this, object : ConfirmDialog.Builder.OnButtonClickListener {
                    override fun onClick(which: Int) {
                        // Only which == 1 opens this app's details page in system settings; other
                        // values do nothing here.
                        if (which == 1) {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.parse("package:$packageName")
                            startActivity(intent)
                        }
                    }
                }).setMessage(tips).show()
            }
        }
    }

    private fun enqueueDownload() {
        if (downloadId != null) { return }
        if (!apkUrl.isNullOrEmpty()) {
            val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val request = DownloadManager.Request(Uri.parse(apkUrl))
            // The file name is a role prefix plus the current epoch milliseconds, for example
            // lodging_guest1234567.apk, so each download gets a new name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, (if (baseApplication.isGuest()) "lodging_guest"
 else "lodging_landlord") + System.currentTimeMillis() + ".apk")
            request.setTitle("安居更新中")
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setMimeType("application/vnd.android.package-archive")
            downloadId = dm.enqueue(request)
            findViewById<Button>(R.id.updateButton).text = "下载中"
        }
    }

}
