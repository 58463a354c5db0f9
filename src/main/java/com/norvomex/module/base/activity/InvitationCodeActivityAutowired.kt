/*
 * Injects the dependencies of InvitationCodeActivity for ARouter. inject casts the target and sets
 * its shareService to the ShareService that ARouter's navigation returns. It also looks up a
 * SerializationService and keeps it in its own field.
 */
package com.norvomex.module.base.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.ShareService

class `InvitationCodeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other type throws ClassCastException.
        val substitute = target as InvitationCodeActivity
        substitute.shareService = ARouter.getInstance().navigation(ShareService::class.java)
    }
}
