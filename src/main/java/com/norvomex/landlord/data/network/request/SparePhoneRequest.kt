/*
 * Request carrying an option code, a phone number and its captcha.
 */
package com.norvomex.landlord.data.network.request

import com.norvomex.module.base.model.BaseModel

class SparePhoneRequest : BaseModel() {
    var option: Int? = null
    var phone: String? = null
    var captcha: String? = null
}
