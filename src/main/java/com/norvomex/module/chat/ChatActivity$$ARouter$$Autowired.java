package com.norvomex.module.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norvomex.module.base.provider.OnChatService;

/**
 * ARouter finds this injector by its class name, so the name must keep this form.
 */
public class ChatActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Resolves the serialization service before injection, though no field here uses it.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChatActivity substitute = (ChatActivity)target;
    // Replaces the target's onChatService with whatever the router resolves; target must be a
    // ChatActivity or the cast throws.
    substitute.onChatService = ARouter.getInstance().navigation(OnChatService.class);
  }
}
