/*
 * Writes a Booking with its listing, host, review and location fields into a Parcel and rebuilds
 * it on the other side. The static adapters at the top serve both directions. Single nested
 * objects go through ParcelableAdapter instances, lists go through ListAdapter wrappers, and
 * several list adapters are reused for different fields of the same element type. The creator and
 * writeToParcel must visit all forty-four fields in the same order, because the Parcel carries
 * values by position only.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelBooking {

  /**
   * One adapter serves both the photos list and the tags list. These two lists are read and
   * written directly, without the null marker that most other lists here get.
   */
  static final TypeAdapter<List<String>> stringListAdapter = new ListAdapter<>(StaticAdapters.STRING_ADAPTER);

  /**
   * Layouts travels as a single nested object. No creator is passed to this adapter or to any
   * other ParcelableAdapter in this class.
   */
  static final TypeAdapter<Layouts> layoutsAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<DescInfo> descInfoAdapter = new ParcelableAdapter<>(null);

  /**
   * descInfoListAdapter is shared by basicInfo, discounts and landmarks, which all hold DescInfo
   * lists.
   */
  static final TypeAdapter<List<DescInfo>> descInfoListAdapter = new ListAdapter<>(descInfoAdapter);

  static final TypeAdapter<BedType> bedTypeAdapter = new ParcelableAdapter<>(null);

  /**
   * Used only for the bedType field.
   */
  static final TypeAdapter<List<BedType>> bedTypeListAdapter = new ListAdapter<>(bedTypeAdapter);

  static final TypeAdapter<Strength> strengthAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<List<Strength>> strengthListAdapter = new ListAdapter<>(strengthAdapter);

  static final TypeAdapter<ShowValueInfo> showValueInfoAdapter = new ParcelableAdapter<>(null);

  /**
   * showValueInfoListAdapter is likewise shared by scoreDetail, roomService and houseRules.
   */
  static final TypeAdapter<List<ShowValueInfo>> showValueInfoListAdapter = new ListAdapter<>(showValueInfoAdapter);

  static final TypeAdapter<Facility> facilityAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<List<Facility>> facilityListAdapter = new ListAdapter<>(facilityAdapter);

  static final Parcelable.Creator<Booking> bookingCreator = new Parcelable.Creator<Booking>() {
    @Override
    public Booking createFromParcel(Parcel source) {
      // Starts from the no-argument constructor and fills fields strictly in stream order.
      Booking value = new Booking();
      value.setBookingId(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setCoverPhoto(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setPhotos(stringListAdapter.readFromParcel(source));
      value.setTags(stringListAdapter.readFromParcel(source));
      value.setName(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      // totalPrice and totalPriceRaw are both nullable longs, read one after the other in the
      // order they were written.
      value.setTotalPrice(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
      value.setTotalPriceRaw(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
      value.setCheckInDate(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setCheckOutDate(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setNights(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      // Read without readNullable, because writeToParcel also calls layoutsAdapter directly for
      // this field.
      value.setLayout(layoutsAdapter.readFromParcel(source));
      value.setRoomType(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setBasicInfo(Utils.readNullable(source, descInfoListAdapter));
      value.setBedType(Utils.readNullable(source, bedTypeListAdapter));
      value.setDiscounts(Utils.readNullable(source, descInfoListAdapter));
      value.setStrength(Utils.readNullable(source, strengthListAdapter));
      value.setHostId(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setHostName(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setHostProfilePhotoUrl(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setNiceHost(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setTotalEverActiveListing(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setAnswerDuration(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setTotalHostReviewsReceived(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      // reviewScore and reviewCount are the only raw primitives here, read as a float and then an
      // int with no presence marker. writeFloat and writeInt sit at the same position in
      // writeToParcel, so a null marker must not be added on one side only.
      value.setReviewScore(source.readFloat());
      value.setReviewCount(source.readInt());
      value.setScoreDetail(Utils.readNullable(source, showValueInfoListAdapter));
      value.setGuestNickname(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setGuestProfilePhotoUrl(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setReviewCreatedDate(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setUsefulCount(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setReviewContent(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      // Longitude comes before latitude in both directions. Both are nullable doubles, so swapping
      // the order on one side alone would silently exchange the coordinates rather than throw.
      value.setLongitude(Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER));
      value.setLatitude(Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER));
      value.setLandmarks(Utils.readNullable(source, descInfoListAdapter));
      value.setRoomService(Utils.readNullable(source, showValueInfoListAdapter));
      value.setFacility(Utils.readNullable(source, facilityListAdapter));
      value.setCancelPolicy(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setHouseRules(Utils.readNullable(source, showValueInfoListAdapter));
      value.setCustomAgreement(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      // bookmarked is read as a nullable Integer and, when writing, taken from isBookmarked;
      // niceHost above follows the same pattern with isNiceHost.
      value.setBookmarked(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setPersonCapacity(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setExtraPersonCapacity(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setBusinessArea(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setPrice(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
      return value;
    }

    @Override
    public Booking[] newArray(int size) {
      // Parcel uses this to allocate typed arrays; each element starts as null until it is filled.
      return new Booking[size];
    }
  };

  /**
   * Mirrors the creator line for line. For example, after the nullable bookingId comes the cover
   * photo string, then the two plain string lists. A new field must be added at the same position
   * in both methods, such as at the end of each.
   */
  static void writeToParcel(Booking value, Parcel dest, int flags) {
    Utils.writeNullable(value.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoverPhoto(), dest, flags);
    stringListAdapter.writeToParcel(value.getPhotos(), dest, flags);
    stringListAdapter.writeToParcel(value.getTags(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
    Utils.writeNullable(value.getTotalPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getTotalPriceRaw(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInDate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutDate(), dest, flags);
    Utils.writeNullable(value.getNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    // Written through the plain adapter rather than writeNullable, matching
    // layoutsAdapter.readFromParcel in the creator.
    layoutsAdapter.writeToParcel(value.getLayout(), dest, flags);
    Utils.writeNullable(value.getRoomType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getBasicInfo(), dest, flags, descInfoListAdapter);
    Utils.writeNullable(value.getBedType(), dest, flags, bedTypeListAdapter);
    Utils.writeNullable(value.getDiscounts(), dest, flags, descInfoListAdapter);
    Utils.writeNullable(value.getStrength(), dest, flags, strengthListAdapter);
    Utils.writeNullable(value.getHostId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHostName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHostProfilePhotoUrl(), dest, flags);
    Utils.writeNullable(value.isNiceHost(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getTotalEverActiveListing(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAnswerDuration(), dest, flags);
    Utils.writeNullable(value.getTotalHostReviewsReceived(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    // These are the twenty-fourth and twenty-fifth values in the stream, matching the raw
    // readFloat and readInt in the creator.
    dest.writeFloat(value.getReviewScore());
    dest.writeInt(value.getReviewCount());
    Utils.writeNullable(value.getScoreDetail(), dest, flags, showValueInfoListAdapter);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestNickname(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestProfilePhotoUrl(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getReviewCreatedDate(), dest, flags);
    Utils.writeNullable(value.getUsefulCount(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getReviewContent(), dest, flags);
    Utils.writeNullable(value.getLongitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
    Utils.writeNullable(value.getLatitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
    Utils.writeNullable(value.getLandmarks(), dest, flags, descInfoListAdapter);
    Utils.writeNullable(value.getRoomService(), dest, flags, showValueInfoListAdapter);
    Utils.writeNullable(value.getFacility(), dest, flags, facilityListAdapter);
    Utils.writeNullable(value.getCancelPolicy(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getHouseRules(), dest, flags, showValueInfoListAdapter);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCustomAgreement(), dest, flags);
    Utils.writeNullable(value.isBookmarked(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getPersonCapacity(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getExtraPersonCapacity(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBusinessArea(), dest, flags);
    // price is the last field written, and the creator's final read is its counterpart.
    Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
  }
}
