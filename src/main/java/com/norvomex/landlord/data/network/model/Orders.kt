/*
 * Holds one reservation as a mutable set of nullable properties that fromJson fills with Gson from
 * a JSONObject, toJSONString writes back out, and PaperParcel's generated CREATOR carries between
 * Android components. The nested models are filled in the same Gson pass by matching JSON keys to
 * property names. getLayoutInfo builds a display line from roomType, layout and personCapacity.
 * The companion's enums map numeric status codes and payment method strings to Chinese labels,
 * falling back to "未知" for anything unrecognised.
 */
package com.norvomex.landlord.data.network.model

import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import com.norvomex.module.base.model.Layout
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Orders : BaseModel(), PaperParcelable {

    var reservationId: Int? = null
    var confirmationCode: String? = null
    var status: Int? = null
    var checkInDate: String? = null
    var checkOutDate: String? = null
    var checkInTime: String? = null
    var checkOutTime: String? = null
    var nights: Int? = null
    var numberOfGuests: Int? = null
    var price: Long? = null
    var name: String? = null
    var bookingId: Int? = null
    var coverPhoto: String? = null
    var roomType: Int? = null
    var layout: Layout? = null
    var personCapacity: Int? = null
    var area: City? = null
    var lng: Float? = null
    var lat: Float? = null
    var street: String? = null
    var estate: String? = null
    var building: String? = null
    var guestName: String? = null
    var guestId: Int? = null
    var guestProfilePhotoUrl: String? = null
    var guestIsVerified: Int? = null
    var demand: List<ShowValue>? = null
    var customAgreement: String? = null
    var leaveWord: String? = null
    var extraGuests: Int? = null
    var extraFee: Int? = null
    var averagePrice: Long? = null
    var basePriceDetail: List<PriceNightTotal>? = null
    var cleanFee: Long? = null
    var securityDeposit: Long? = null
    var discount: Long? = null
    var cancelReason: String? = null
    var declineReasonList: List<String>? = null
    var priceDetail: PriceList? = null
    var guestReviewed: Int? = null
    var guestReview: Review? = null
    var hostReviewed: Int? = null
    var hostReview: Review? = null
    var pendingBeganAt: String? = null
    //付款信息
    var payments: List<PayInfo>? = null

    var expireAt: Long? = null

    var longitude: Double? = null
    var latitude: Double? = null

    /**
     * Starts at 0 rather than null, and because Gson builds the object through this class's
     * no-argument constructor, it stays 0 when the JSON has no such key.
     */
    var itemViewType: Int? = 0
    var orderTotal: Int? = null

    /**
     * Any roomType other than 1, including null, takes the single-room label; layout must be set
     * or !! throws, and a null personCapacity prints as "null". E.g. roomType 1 with capacity 4
     * gives "整套房子 | <layout text>| 可住4人".
     */
    fun getLayoutInfo(): String {
        return if (roomType == 1) {
            "整套房子" + " | " + layout!!.toShowString("") + "| 可住" + personCapacity + '人'
        } else {
            "单独房间" + " | " + layout!!.toShowString("") + "| 可住" + personCapacity + '人'
        }
    }


    /**
     * Null properties are left out, since a default Gson does not write nulls.
     */
    fun toJSONString(): String {
        return Gson().toJson(this)
    }

    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<Orders> = PaperParcelOrders.CREATOR

        fun fromJson(jsonObject: JSONObject): Orders {
            return Gson().fromJson(jsonObject.toString(), Orders::class.java)
        }

        //订单
        enum class OrderStatus(private var code: Int) {
            CUSTOMER_CANCELED(-3),//客服取消
            GUEST_CANCELED(-2),//房客取消
            HOST_CANCELED(-1),//房东取消
            CLOSED(0),//已关闭
            APPLYING(1),//申请中
            WAIT_PAY(2),//待付款
            WAIT_CHECK_IN(3),//待入住
            ALREADY_CHECK_IN(4),//已入住
            ALREADY_CHECK_OUT(5),//已退房
            FINISH(6);//已完成

            fun getCode() = code

            companion object {
                /**
                 * Matches on numeric codes, so branch order does not matter; any code outside
                 * -3..6 yields "未知".
                 */
                fun getStatusText(code: Int): String {
                    return when (code) {
                        CUSTOMER_CANCELED.getCode() -> "客服取消"
                        GUEST_CANCELED.getCode() -> "房客取消"
                        HOST_CANCELED.getCode() -> "房东取消"
                        APPLYING.getCode() -> "申请中"
                        WAIT_PAY.getCode() -> "待付款"
                        WAIT_CHECK_IN.getCode() -> "待入住"
                        ALREADY_CHECK_IN.getCode() -> "已入住"
                        ALREADY_CHECK_OUT.getCode() -> "已退房"
                        CLOSED.getCode() -> "已关闭"
                        FINISH.getCode() -> "已完成"
                        else -> "未知"
                    }
                }
            }
        }


        enum class ApplyDecision {
            ACCEPT,//批准
            REJECT//拒绝
        }

        enum class PayMethod(private var code: String) {
            ALIPAY("alipay"),//支付宝
            WEIXIN("weixin");//微信
            fun getCode() = code

            companion object {
                /**
                 * Exact, case-sensitive match on the code string, so e.g. "ALIPAY" yields "未知".
                 */
                fun getDisplayName(value: String): String {
                    return when (value) {
                        ALIPAY.getCode() -> "支付宝"
                        WEIXIN.getCode() -> "微信"
                        else -> "未知"
                    }
                }
            }
        }
    }

}
