package com.norvomex.landlord.data.network.request

import com.norvomex.module.base.model.request.BaseRequest

/**
 * The filters of GET /host/reservations; a field left null is not sent, so the "all" tab asks
 * without a filter.
 */
class GetOrdersRequest : BaseRequest() {
    var status: Int? = null
    /**
     * Like status, left null it adds no filter.
     */
    var needReview: Int? = null
    /** 1 today's check-ins, 2 later ones */
    var today: Int? = null
}
