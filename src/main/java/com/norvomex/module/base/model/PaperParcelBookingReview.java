/*
 * Writes a BookingReview to a Parcel and rebuilds it: three nullable Integers, four strings, a
 * nullable Long price and finally a ReviewDetail. The CREATOR delegates to readFromParcel, and
 * both methods must walk the fields in the same order because values are read back by position
 * only.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// CHECKSTYLE:OFF
final class PaperParcelBookingReview {

  /**
   * Adapter for the nested ReviewDetail object, used directly for the single review field.
   */
  static final TypeAdapter<ReviewDetail> reviewDetailConverter =
      new ParcelableAdapter<ReviewDetail>(null);

  @SuppressWarnings("all")
  static final Parcelable.Creator<BookingReview> CREATOR = new Parcelable.Creator<BookingReview>() {

    @Override
    public BookingReview createFromParcel(Parcel in) {
      return PaperParcelBookingReview.readFromParcel(in);
    }

    @Override
    public BookingReview[] newArray(int size) {
      return new BookingReview[size];
    }
  };

  static void writeToParcel(BookingReview value, Parcel parcel, int flags) {
    // Each boxed Integer goes through writeNullable, so a null reservation id or review flag is
    // read back as null rather than a number.
    Utils.writeNullable(value.getReservationId(), parcel,
        flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getHostReviewed(), parcel,
        flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getGuestReviewed(), parcel,
        flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInDate(), parcel,
        flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutDate(), parcel,
        flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBookingName(), parcel,
        flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBookingCoverPhoto(), parcel,
        flags);
    // The price is a boxed Long written with the nullable wrapper, matching the readNullable call
    // with LONG_ADAPTER on the read side.
    Utils.writeNullable(value.getPrice(), parcel,
        flags, StaticAdapters.LONG_ADAPTER);
    // Unlike the boxed fields, the review is passed straight to its adapter without the
    // writeNullable wrapper, and the read side mirrors that.
    reviewDetailConverter.writeToParcel(value.getReview(), parcel,
        flags);
  }

  static BookingReview readFromParcel(Parcel parcel) {
    java.lang.Integer reservationId = Utils.readNullable(parcel,
            StaticAdapters.INTEGER_ADAPTER);
    java.lang.Integer hostReviewed = Utils.readNullable(parcel,
            StaticAdapters.INTEGER_ADAPTER);
    java.lang.Integer guestReviewed = Utils.readNullable(parcel,
            StaticAdapters.INTEGER_ADAPTER);
    java.lang.String checkInDate = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.lang.String checkOutDate = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.lang.String bookingName = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.lang.String bookingCoverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.lang.Long price = Utils.readNullable(parcel,
            StaticAdapters.LONG_ADAPTER);
    ReviewDetail review = reviewDetailConverter.readFromParcel(parcel);
    // All values are read before the object is created, then applied through setters in one block.
    BookingReview value = new BookingReview();
    value.setReservationId(reservationId);
    value.setHostReviewed(hostReviewed);
    value.setGuestReviewed(guestReviewed);
    value.setCheckInDate(checkInDate);
    value.setCheckOutDate(checkOutDate);
    value.setBookingName(bookingName);
    value.setBookingCoverPhoto(bookingCoverPhoto);
    value.setPrice(price);
    value.setReview(review);
    return value;
  }
}
