/*
 * Fills the target screen's onLoginService with the OnLoginService provider that ARouter finds for
 * that interface.
 */
package com.norvomex.module.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.OnLoginService

class `AddPasswordActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * The target must be an AddPasswordActivity; any other object, or null, makes the cast throw.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as AddPasswordActivity).onLoginService = ARouter.getInstance().navigation(OnLoginService::class.java)
    }
}
