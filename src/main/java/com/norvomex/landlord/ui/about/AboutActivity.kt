/*
 * Shows the about screen with the app version and a version item that gets a "new" badge when
 * checkAppVersion reports an update. Tapping that item repeats the check and either starts
 * UpdateHelper or says the app is current. The other item opens a web page in
 * PubWebBrowseActivity. On API 26 and later an install-permission path may send the user to the
 * unknown-sources settings, and onActivityResult re-enters that path when the request code
 * matches.
 */
package com.norvomex.landlord.ui.about

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.norvomex.landlord.R
import com.norvomex.landlord.fragment.ListItemFragment
import com.norvomex.landlord.ui.pub.PubWebBrowseActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.callback.VersionCheckListener
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.landlord.data.model.Version
import com.norvomex.module.base.util.AppUtils

import com.norvomex.module.base.util.UpdateHelper

import java.io.File

class AboutActivity: BaseActivity() {

    private var titleBarFragment: TitleBarFragment? = null
    lateinit var versionBtn: ListItemFragment
    private var apkFile: File? = null
    /**
     * Request codes let onActivityResult tell which started activity returned.
     */
    private var storagePermissionRequestCode = 111
    private var installPermissionRequestCode = 112

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initViews()
    }

    private fun initViews() {

        //设置标题
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment

        // Set activity title
        titleBarFragment!!.setTitle(getString(R.string.about_info_ui_title))
        titleBarFragment!!.showBackButton()

        //显示app版本
        val appVerTextView = findViewById<TextView>(R.id.appVerTextView)
        // Shows the app name and version name separated by one space, for example "Lodging 2.3.1".
        appVerTextView.text = getString(R.string.app_name) + " " + AppUtils.getVersionName(this)

        //检查版本更新
        checkForUpdate()

        //版本更新
        versionBtn = supportFragmentManager.findFragmentById(R.id.versionBtn) as ListItemFragment
        versionBtn.setTitle(getString(R.string.about_info_ui_version))
        // 点击检查更新
        versionBtn.getItemView().setOnClickListener {

            // Passing true makes a found update open the update prompt and no update show a
            // message.
            checkForUpdate(true)
        }

        val functionFragment = supportFragmentManager.findFragmentById(R.id.functionBtn) as ListItemFragment
        functionFragment.setTitle(getString(R.string.about_info_ui_title))
        // 点击打开关于页面
        functionFragment.getItemView().setOnClickListener {

            val pubIntent = Intent(this@AboutActivity, PubWebBrowseActivity::class.java)
            // Extras are keyed by the BundleKey enum names.
            pubIntent.putExtra(BundleKey.TITLE.name, "关于民宿")
            pubIntent.putExtra(BundleKey.URL.name, "https://h5.lodging.example/mobile/#/about")
            startActivity(pubIntent)
        }
    }

    /**
     * With showToast false the check only adds the badge; with true it also starts UpdateHelper
     * with the reported code, name and download URL, or shows the up-to-date message.
     */
    fun checkForUpdate(showToast: Boolean = false) {
        checkAppVersion(false, object : VersionCheckListener {
            override fun onVersionChecked(currentVersion: Version, hasUpdate: Boolean) {
                if (hasUpdate) {
                    // The badge is white 11-size text on a red rounded background.
                    versionBtn.setRightText("new", R.color.white, 11f, this@AboutActivity.resources.getDrawable(R.drawable.shape_red_corner_bg))
                    if (showToast) {

                        //用户自主检查到新版本，弹出更新提示
                        UpdateHelper.with(this@AboutActivity).versionCode(currentVersion.versionCode.toInt())
                                .versionName(currentVersion.versionName)
                                .downloadUrl(currentVersion.downloadURL)
                                .start()
                    }
                } else if (showToast) {
                    showMessage("当前已是最新版本")
                }
            }
        })
    }

    /**
     * 为Android 8.0以上版本获取安装权限
     */
    private fun requestInstallPermissionThenUpdate() {

        // canRequestPackageInstalls exists only from API 26 (Android 8.0), so older versions go
        // straight to the update check.
        if (Build.VERSION.SDK_INT >= 26) {

            val isGranted = packageManager.canRequestPackageInstalls()

            if (isGranted) {

                //已经获取到了安装未知来源app的权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES)
                        == PackageManager.PERMISSION_GRANTED) {

                    checkForUpdate(true)
                } else {

                    //未获取到必须的权限
                    if (shouldShowRequestPermissionRationale(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {

                        // Both branches open the same settings screen, whose result comes back
                        // tagged with installPermissionRequestCode.
                        startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), installPermissionRequestCode)
                    } else {

                        //申请安装未知来源app的权限
                        startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), installPermissionRequestCode)
                    }
                }
            } else {

                // When the package manager reports installs can't be requested, the update check
                // still runs.
                checkForUpdate(true)
            }
        } else {

            //8.0以下直接检查更新
            checkForUpdate(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result code is ignored; the permission check is repeated only when apkFile is set.
        if (requestCode == installPermissionRequestCode) {

            if (apkFile != null) {

                requestInstallPermissionThenUpdate() //再判断一次权限
            }
        }
    }
}
