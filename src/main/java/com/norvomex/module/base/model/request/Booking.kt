/*
 * A Parcelable listing-and-booking model that carries price, date, host, review, location and
 * house-rule fields, with three helpers that turn some of those fields into display strings.
 * PaperParcel generates the Parcel code, and the companion's CREATOR hands it to Android. The
 * helpers only read fields and may run in any order, but each expects certain fields to be filled,
 * as noted on each.
 */
package com.norvomex.module.base.model.request

import com.norvomex.module.base.model.BaseModel
import com.norvomex.module.base.model.ReviewDetail
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Booking : BaseModel(), PaperParcelable {
    /**
     * 订单 ID
     */
    var bookingId: Int? = null
    /**
     * 封面照片
     */
    var coverPhoto: String? = null
    /**
     * 全部房源照片
     */
    var photos: List<String> = ArrayList()
    /**
     * 标签
     */
    var tags: List<String> = ArrayList()
    /**
     * 房源名称
     */
    var name: String? = null
    /**
     * 总价
     */
    var totalPrice: Long = 0L
    /**
     * 总价（无优惠）
     */
    var totalPriceIgnoreSaving: Long = 0L
    /**
     * 入住日期
     */
    var checkInDate: String? = null
    /**
     * 离开日期
     */
    var checkOutDate: String? = null
    /**
     * 入住晚数
     */
    var nights: Int? = 1

    /**
     * getLayoutInfo reads this with !! when roomType is 1, so it must be set in that case.
     */
    var layout: Layouts? = null
    /**
     * 一房一单 = 1，不填 = 0
     */
    var roomType: Int? = null
    /**
     * 基本信息
     */
    var basicInfo: List<DescInfo>? = null
    /**
     * 床型
     */
    var bedType: List<BedType>? = null
    /**
     * 折扣
     */
    var discounts: List<DescInfo>? = null
    /**
     * 房源特色
     */
    var highlightBooking: List<StrengthItem>? = null
    /**
     * 房源简介
     */
    var strength: String = ""

    var hostId: Int? = null
    var hostName: String? = null
    var hostProfilePhotoUrl: String? = null
    var isNiceHost: Int? = null
    var totalEverActiveListing: Int? = 0
    var answerDuration: String? = null
    var totalHostReviewsReceived: Int? = 0

    var reviewScore: Float? = 0f
    var reviewCount: Int? = 0
    var reviewScoreDetail: List<ScoreDetail>? = null
    var firstReview: ReviewDetail? = null

    var guestNickname: String? = null
    var guestProfilePhotoUrl: String? = null
    var reviewCreatedDate: String? = null
    var usefulCount: Int? = null
    var reviewContent: String? = null

    var longitude: Double? = null
    var latitude: Double? = null
    /**
     * 周边信息
     */
    var landmarks: List<DescInfo>? = null
    /**
     * 房间和设施-房间内服务
     */
    var roomService: List<ShowValueInfo>? = null
    /**
     * 房间和设施-建筑内设施
     */
    var facility: List<Facility>? = null
    /**
     * 取消政策
     */
    var cancelPolicy: Int? = null
    /**
     * 房客入住须知
     */
    var houseRules: List<ShowValueInfo>? = null
    /**
     * 房客入住须知：自定义
     */
    var customAgreement: String? = null

    var isBookmarked: Int? = null

    var personCapacity: Int? = null
    var bookmarkCount: Int? = null
    var businessArea: String?=null //商圈
    var price: Long? = null
    var priceForHoliday: Long? = null
    var extraPersonCapacity: Int = 0
    var priceForExtraPerson: Long = 0L
    var cleanupFee: Long? = null
    var securityDeposit: Long? = null
    var description: String? = null
    var checkInTime: String? = null
    var checkInTimeLatest: String? = null
    var checkOutTime: String? = null
    var instantBook: Int? = null

    var reservedPercent: Double? = null
    var watchingCount: Int? = null
    var showStatistic: Int? = null
    var leaveWord: String? = null

    var detailIntro: String? = null
    var address: String? = null
    var nearbyIntro: String? = null

    /**
     * This is kept apart from the province to building strings below; getDetailAddress reads only
     * those strings, never this object.
     */
    var area: District? = null
    /**
     * getDetailAddress splits province, city and district on "|" and shows the second piece, so
     * each non-null value needs a "|" or the call throws IndexOutOfBoundsException.
     */
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var street: String? = null
    var estate: String? = null
    var building: String? = null

    var minNights: Int? = null
    var maxNights: Int? = null

    fun getLayoutInfo(): String {
        // Only roomType 1 gives the whole-home text with layout's bedroom count; null or any other
        // value gives the fixed single-room text. part starts with a space and the template adds
        // one more, so bedrooms 2, personCapacity 4 and businessArea "CBD" give "整套 2居室 可住4人
        // CBD".
        val part = if (businessArea.isNullOrEmpty()) "" else " $businessArea"
        return if (roomType != null && roomType == 1) "整套 ${layout!!.bedrooms}居室 可住${personCapacity}人 $part"
        else "单间 1居室 可住${personCapacity}人 $part"
    }


    /**
     * 价格显示
     */
    fun getOneNightPrice(): String {
        // A null price gives the fixed unknown label instead of a number.
        if (price == null) {
            return "未知"
        }
        // Long division truncates, so a price of 12999 shows as "¥129 每晚".
        return "¥${price!! / 100} 每晚"
    }

    /**
     * 地址显示
     */
    fun getDetailAddress(): String {
        // Each part adds ", " only when the buffer already has text, so skipped nulls leave no
        // stray commas: province "p|P", city null, street "S" gives "P, S".
        val sb = StringBuffer()
        if (province != null) {
            sb.append(province!!.split("|")[1])
        }
        if (city != null) {
            sb.append(if (sb.isNotEmpty()) ", " else "")
            sb.append(city!!.split("|")[1])
        }
        if (district != null) {
            sb.append(if (sb.isNotEmpty()) ", " else "")
            sb.append(district!!.split("|")[1])
        }
        if (street != null) {
            sb.append(if (sb.isNotEmpty()) ", " else "")
            // Street, estate and building are appended as stored, with no splitting.
            sb.append(street)
        }
        if (estate != null) {
            sb.append(if (sb.isNotEmpty()) ", " else "")
            sb.append(estate)
        }
        if (building != null) {
            sb.append(if (sb.isNotEmpty()) ", " else "")
            sb.append(building)
        }
        return sb.toString()
    }

    companion object {
        @Transient
        private val somethingToExclude = 10000L

        /**
         * Android's Parcelable lookup needs this static CREATOR field, which points at the creator
         * PaperParcel generates.
         */
        @JvmField
        val CREATOR = PaperParcelBooking.CREATOR
    }
}
