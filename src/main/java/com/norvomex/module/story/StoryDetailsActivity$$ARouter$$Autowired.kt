/*
 * Sets StoryDetailsActivity's shareService to the ShareService provider that ARouter finds; any
 * other target makes the cast throw.
 */
package com.norvomex.module.story

import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.ShareService

class `StoryDetailsActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as StoryDetailsActivity
        substitute.shareService = ARouter.getInstance().navigation(ShareService::class.java)
    }
}
