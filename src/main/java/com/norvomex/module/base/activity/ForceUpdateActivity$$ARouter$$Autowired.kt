/*
 * Fills ForceUpdateActivity's msg and apkUrl from the string extras of the same names when
 * ARouter's inject runs on that activity; the cast throws for any other target.
 */
package com.norvomex.module.base.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ForceUpdateActivity$$ARouter$$Autowired` : ISyringe{
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as ForceUpdateActivity
        // Missing extras leave the lateinit properties unset
        target.intent.getStringExtra("msg")?.let { target.msg = it }
        target.intent.getStringExtra("apkUrl")?.let { target.apkUrl = it }
    }
}
