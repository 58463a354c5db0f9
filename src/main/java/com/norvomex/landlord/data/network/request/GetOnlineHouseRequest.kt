/*
 * House list request; publishStatus defaults to 3, available stays optional.
 */
package com.norvomex.landlord.data.network.request

import com.norvomex.module.base.model.request.BaseRequest

class GetOnlineHouseRequest : BaseRequest() {
    var publishStatus: Int = 3
    var available: Int? = null

}
