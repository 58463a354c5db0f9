/*
 * Shows the about screen: it sets the title bar fragment's label and back button, prints the app
 * version, and wires three text buttons that each open PubWebBrowseActivity with a title, a URL
 * and sharing turned off. Everything runs in onCreate after setContentView, because every view and
 * the title bar fragment are looked up in that layout.
 */
package com.norvomex.module.base.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvomex.module.base.R
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.util.AppUtils

@Route(path = "/base/AboutActivity")
class AboutActivity : BaseActivity() {

    private var titleBar : TitleBarFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // The unchecked cast throws if the layout has no fragment at titleBar or it has another
        // type, so the !! below never meets null.
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment

        titleBar!!.apply {
            setTitleLabel(this@AboutActivity.getString(R.string.about_info_ui_title))

            showLeftButton()
        }

        val versionName = AppUtils.getVersionName(this)

        val version = findViewById<TextView>(R.id.appVerTextView)
        // For example, a version name of 2.1.0 shows as Version 2.1.0.
        version.text = "Version " + versionName

        findViewById<TextView>(R.id.guestServiceBtn).setOnClickListener {
            // All three agreement buttons build the same intent; only the TITLE and URL extras
            // differ, and those are keyed by the BundleKey enum names.
            val mIntent = Intent(this, PubWebBrowseActivity::class.java)
            mIntent.putExtra(BundleKey.TITLE.name, "用户服务协议")
            mIntent.putExtra("is_show_share", false)
            mIntent.putExtra(BundleKey.URL.name, "https://lodging.example/userAgreement.html")
            startActivity(mIntent)
        }
        findViewById<TextView>(R.id.hostServiceBtn).setOnClickListener {
            val mIntent = Intent(this, PubWebBrowseActivity::class.java)
            mIntent.putExtra(BundleKey.TITLE.name, "房东服务协议")
            mIntent.putExtra("is_show_share", false)
            mIntent.putExtra(BundleKey.URL.name, "https://lodging.example/hostAgreement.html")
            startActivity(mIntent)
        }
        findViewById<TextView>(R.id.privateServiceBtn).setOnClickListener {
            val mIntent = Intent(this, PubWebBrowseActivity::class.java)
            mIntent.putExtra(BundleKey.TITLE.name, "隐私权政策")
            mIntent.putExtra("is_show_share", false)
            mIntent.putExtra(BundleKey.URL.name, "https://lodging.example/privacyPolicy.html")
            startActivity(mIntent)
        }
    }
}
