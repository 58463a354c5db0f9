package com.norvomex.module.base.provider

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 接口暴露
 */
interface LoginService : IProvider
