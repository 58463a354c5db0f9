package com.norvomex.module.chat;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norvomex.module.base.provider.OnChatService;

/**
 * ARouter's injector of SystemNoticesActivity's @Autowired field, in the form its annotation
 * processor gives (ARouter finds it by this name).
 */
public class SystemNoticesActivity$$ARouter$$Autowired implements ISyringe {
  /**
   * A target of any other type makes the cast throw. Any earlier onChatService value is replaced.
   */
  @Override
  public void inject(Object target) {
    ((SystemNoticesActivity) target).onChatService = ARouter.getInstance().navigation(OnChatService.class);
  }
}
