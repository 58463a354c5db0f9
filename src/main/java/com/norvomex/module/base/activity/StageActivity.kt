/*
 * Hosts one fragment chosen at launch: the intent extras carry a route path, ARouter resolves it
 * to a fragment, and the activity adds it under the "rootFragment" tag so it can be found again
 * after recreation and receive forwarded activity results.
 */
package com.norvomex.module.base.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.R
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseActivity

@Route(path = "/base/StageActivity")
class StageActivity : BaseActivity() {
    private var currentFragment: Fragment? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stage)
        val extras = intent.extras
        // After recreation the fragment manager restores the fragment itself, so it is only looked
        // up by tag; adding it again would stack a duplicate.
        if (savedInstanceState != null) {
            currentFragment = supportFragmentManager.findFragmentByTag("rootFragment")
        } else extras?.let {
            val path = extras.getString(BundleKey.PATH.name, "")
            // A missing or empty path leaves the container empty.
            if (path.length > 0) {
                val fragment = ARouter.getInstance().build(path).navigation()
                if (fragment != null) {
                    currentFragment = fragment as Fragment
                    // The whole extras bundle, PATH included, becomes the fragment's arguments.
                    currentFragment!!.arguments = extras
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.add(R.id.fragmentContainer, currentFragment!!, "rootFragment")
                    transaction.commitAllowingStateLoss()
                    // Runs the add at once instead of waiting for a later main-thread pass.
                    supportFragmentManager.executePendingTransactions()

                }
            }
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the hosted fragment; nothing happens if no fragment was created.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
