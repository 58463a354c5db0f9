/*
 * Injects ValidateActivity's dependencies when it calls ARouter inject. It fetches the
 * SerializationService into its own field, then casts the target to ValidateActivity and assigns
 * the OnValidateService found by class lookup.
 */
package com.norvomex.module.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.OnValidateService

class `ValidateActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as ValidateActivity).onValidateService = ARouter.getInstance().navigation(com.norvomex.module.base.provider.OnValidateService::class.java)
    }
}
