/*
 * Holds the phone, captcha and option values that BoundPhoneActivity posts as body parameters.
 */
package com.norvomex.module.login

import com.norvomex.module.base.model.BaseModel

class BoundPhoneRequest : BaseModel() {

    var phone: String? = null

    var captcha: String? = null

    var option: Int? = null
}
