/*
 * Holds the full detail of a listing offered for booking: photos, prices, dates, layout, beds,
 * host profile, review summary, location, facilities and rules. fromJson builds one from a
 * JSONObject through Gson, and CREATOR lets Android parcel it. getLayoutInfo combines roomType,
 * layout, personCapacity and businessArea into one summary line for display.
 */
package com.norvomex.landlord.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Booking : BaseModel(), PaperParcelable {
  var bookingId: Int? = null
  var coverPhoto: String? = null
  /**
   * photos and tags start as empty lists rather than null, unlike the other list fields.
   */
  var photos: MutableList<String> = ArrayList()
  var tags: MutableList<String> = ArrayList()
  var name: String? = null
  var totalPrice: Long? = null
  var totalPriceRaw:Long? = null
  var checkInDate: String? = null
  var checkOutDate: String? = null
  var nights: Int? = null
  var layout: Layouts? = null
  var roomType: Int? = null
  var basicInfo: MutableList<DescInfo>? = null
  var bedType: MutableList<BedType>? = null
  var discounts: MutableList<DescInfo>? = null
  var strength: MutableList<Strength>? = null
  var hostId: Int? = null
  var hostName: String? = null
  var hostProfilePhotoUrl: String? = null
  var isNiceHost: Int? = null
  var totalEverActiveListing: Int? = null
  var answerDuration: String? = null
  var totalHostReviewsReceived: Int? = null
  /**
   * reviewScore and reviewCount default to zero rather than null, so a listing with no review data
   * reads as 0.
   */
  var reviewScore: Float = 0f
  var reviewCount: Int = 0
  var scoreDetail: MutableList<ShowValueInfo>? = null
  var guestNickname: String? = null
  var guestProfilePhotoUrl: String? = null
  var reviewCreatedDate: String? = null
  var usefulCount: Int? = null
  var reviewContent: String? = null
  var longitude: Double? = null
  var latitude: Double? = null
  var landmarks: MutableList<DescInfo>? = null
  var roomService: MutableList<ShowValueInfo>? = null
  var facility: MutableList<Facility>? = null
  var cancelPolicy: Int? = null
  var houseRules: MutableList<ShowValueInfo>? = null
  var customAgreement: String? = null
  var isBookmarked: Int? = null
  var personCapacity: Int? = null
  var extraPersonCapacity: Int? = null
  var businessArea: String? = null
  var price: Long? = null

  companion object {
    @Transient
    val somethingToExclude: Long = 10000

    fun fromJson(jsonObject:JSONObject):Booking{
      return Gson().fromJson(jsonObject.toString(), Booking::class.java)
    }

    @Suppress("UNUSED")
    @JvmField
    val CREATOR = PaperParcelBooking.bookingCreator
  }

  /**
   * A roomType of 1 picks the whole-unit line, which reads layout's bedroom count, so layout must
   * be set in that case. Any other value, including null, gives the single-room line with a fixed
   * 1居室.
   */
  fun getLayoutInfo():String{
    if (roomType != null && roomType == 1){
      // Example: with bedrooms 2, personCapacity 4 and businessArea "Downtown", the result is "整套
      // • 2居室 | 可住4人 | Downtown". A null or empty area leaves a trailing space, and a null
      // capacity prints as null.
      return String.format("整套 • %s居室 | 可住%s人 %s", layout!!.bedrooms, personCapacity, if (businessArea != null && businessArea!!.length > 0)"| "+businessArea else "")
    }else{
      return String.format("单间 • 1居室 | 可住%s人 %s", personCapacity, if (businessArea != null && businessArea!!.length > 0)"| "+businessArea else "")
    }
  }
}
