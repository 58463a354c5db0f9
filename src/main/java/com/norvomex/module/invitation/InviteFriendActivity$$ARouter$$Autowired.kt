/*
 * Fills the activity's @Autowired field through ARouter. inject casts its argument to
 * InviteFriendActivity, so it must be given one, and it looks up the ShareService from ARouter.
 */
package com.norvomex.module.invitation

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.ShareService

open class `InviteFriendActivity$$ARouter$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val target = `object` as InviteFriendActivity

        // This is the only place the lateinit shareService is set, so it must run before any share
        // target reads it.
        target.shareService = ARouter.getInstance().navigation(ShareService::class.java)

    }
}
