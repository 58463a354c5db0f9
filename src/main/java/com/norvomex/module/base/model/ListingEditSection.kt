package com.norvomex.module.base.model

/**
 * The ten steps of the house wizard, in order, as the server names them in CompleteStage.show;
 * title is the heading of the group of steps each one belongs to.
 */
enum class ListingEditSection(val title: String) {
    TYPE("房源类型与位置"), LOCATION("房源类型与位置"), LAYOUT("房源类型与位置"),
    NAME("房源描述"), RULES("房源描述"), DESCRIPTION("房源描述"),
    PRICING("价格与预订"), DISCOUNT("价格与预订"), BOOKING_RULES("价格与预订"),
    PHOTOS("房源照片");

    companion object {
        fun fromName(name: String): ListingEditSection? = values().firstOrNull { it.name == name }
    }
}
