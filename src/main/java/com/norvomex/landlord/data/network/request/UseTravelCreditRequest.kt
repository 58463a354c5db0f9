/*
 * Request marking whether travel credit pays a booking's host fee.
 */
package com.norvomex.landlord.data.network.request

import com.norvomex.module.base.model.BaseModel

class UseTravelCreditRequest : BaseModel() {
    var bookingId: Int? = null
    var useTravelCreditForHostFee: Boolean = false
}
