/*
 * Shows the fragment at the route "/guest/FavoriteFragment" inside this screen's container, with a
 * back button that closes the screen. The FragmentContainer methods supply the fragment manager
 * and build each fragment from its route path. Every fragment built here receives the FOR_RESULT
 * flag set to true.
 */
package com.norvomex.module.story

import android.os.Bundle
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.fragment.FragmentContainer
import kotlinx.android.synthetic.main.activity_select_house.*

@Route(path = "/story/SelectRelateHouseActivity")
class SelectRelateHouseActivity: BaseActivity(), FragmentContainer {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_house)

        // 返回按钮
        backBtn.setOnClickListener {
            finish()
        }

        showFragment(R.id.fragmentContainer, "/guest/FavoriteFragment")
    }

    override fun getChildManager() = supportFragmentManager

    override fun createFragment(name: String): Fragment {
        // The route is resolved through ARouter, and the result is cast to Fragment, so the cast
        // throws if a path resolves to anything else or to nothing.
        return ARouter.getInstance().build(name).withBoolean(BundleKey.FOR_RESULT.name, true).navigation() as Fragment
    }
}
