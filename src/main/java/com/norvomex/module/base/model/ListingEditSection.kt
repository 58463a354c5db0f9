package com.norvomex.module.base.model

/**
 * The ten steps of the house wizard, in order, as the server names them in CompleteStage.show (the
 * step selector shows that name); title is the heading of the group of steps each one belongs to.
 */
enum class ListingEditSection(val title: String) {
    房源类型("房源类型与位置"), 房源位置("房源类型与位置"), 户型与设施("房源类型与位置"),
    名称与亮点("房源描述"), 房屋守则("房源描述"), 房源描述("房源描述"),
    价格设置("价格与预订"), 折扣设置("价格与预订"), 预订规则("价格与预订"),
    房源照片("房源照片");

    companion object {
        /**
         * Matches the constant name exactly, and an unknown name gives null where valueOf would
         * throw.
         */
        fun fromName(name: String): ListingEditSection? = values().firstOrNull { it.name == name }
    }
}
