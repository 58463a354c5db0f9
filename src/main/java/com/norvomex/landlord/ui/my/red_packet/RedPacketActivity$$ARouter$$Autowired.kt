package com.norvomex.landlord.ui.my.red_packet

import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.ShareService

/**
 * What ARouter's inject(this) in RedPacketActivity looks up by name: it hands the activity its
 * @Autowired ShareService provider.
 */
class `RedPacketActivity$$ARouter$$Autowired` : ISyringe {

    /**
     * The target must be a RedPacketActivity; any other type throws ClassCastException. The
     * provider is found by its interface type.
     */
    override fun inject(target: Any) {
        (target as RedPacketActivity).shareService = ARouter.getInstance().navigation(ShareService::class.java)
    }
}
