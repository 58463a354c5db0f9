package com.norvomex.module.base.model

/**
 * A house's publishStatus: a draft not yet published, published and under review, published
 * (online), taken off the platform, or refused at review. ≤ 2 is not yet published.
 */
enum class ListingStatus(val code: Int, private val text: String) {
    /**
     * The codes are the server's publishStatus values. getStatusText gives "" for an unknown code
     * and treats a null available as not 1.
     */
    UNFINISH(1, "未完成"), VERFIFY(2, "审核中"), ONLINE(3, "已上线"), OFFLINE(4, "已下架"), VERIFY_FAIL(5, "审核未通过");

    companion object {
        /** A published house that its host took offline (available ≠ 1) shows as offline. */
        fun getStatusText(status: Int, available: Int?): String =
            if (status == ONLINE.code && available != 1) "已下线" else values().firstOrNull { it.code == status }?.text ?: ""
    }
}
