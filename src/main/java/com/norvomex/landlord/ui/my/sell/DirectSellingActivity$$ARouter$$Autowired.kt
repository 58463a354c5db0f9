/*
 * Assigns the @Autowired field of DirectSellingActivity. Inject looks up a SerializationService
 * and a ShareService through the ARouter singleton, then stores the ShareService in the activity's
 * shareService field.
 */
package com.norvomex.landlord.ui.my.sell

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.ShareService

class `DirectSellingActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is given anything other than a
        // DirectSellingActivity.
        val substitute = target as DirectSellingActivity

        substitute.shareService = ARouter.getInstance().navigation(ShareService::class.java)
    }
}
