/*
 * Request body pairing a booking id with an instant-book flag.
 */
package com.norvomex.landlord.data.network.request

import com.norvomex.module.base.model.BaseModel

class FlashOrderRequest : BaseModel() {
    var bookingId: Int? = null
    var instantBook: Int? = null
}
