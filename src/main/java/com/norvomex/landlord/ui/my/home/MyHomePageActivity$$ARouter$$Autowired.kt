/*
 * Injector that ARouter calls for a MyHomePageActivity; it sets the activity's shareService to the
 * ShareService provider that ARouter finds by its interface.
 */
package com.norvomex.landlord.ui.my.home

import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.ShareService

/**
 * Fills MyHomePageActivity's @Autowired shareService, as ARouter's annotation processor would.
 */
class `MyHomePageActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // A target of any other class makes this cast throw ClassCastException.
        val substitute = target as MyHomePageActivity

        substitute.shareService = ARouter.getInstance().navigation(ShareService::class.java)
    }
}
