/*
 * Fills the Autowired shareService field of a PubWebBrowseActivity with the ShareService that
 * ARouter provides. Its name follows the pattern ARouter looks up when the activity calls inject
 * in onCreate.
 */
package com.norvomex.landlord.ui.pub

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.ShareService

/**
 * aRouter注入
 */
class `PubWebBrowseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService : SerializationService? = null
    override fun inject(target: Any?) {
        //初始化属性
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        //属性注入
        val targetImpl = target as PubWebBrowseActivity

        // The cast above throws ClassCastException if the target is anything other than a
        // PubWebBrowseActivity.
        targetImpl.shareService = ARouter.getInstance().navigation(ShareService::class.java)// 通过ARouter获取ShareService
    }

}
