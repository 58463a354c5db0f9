/*
 * Converts a BookingReview to and from an Android Parcel, one field at a time. The creator builds
 * an object with the no-argument constructor and fills it through setters. writeToParcel emits the
 * same fields through getters. Both must follow one fixed order, because a Parcel carries no field
 * names and each read consumes exactly what the matching write produced. The nested review is
 * handed to a shared ReviewDetail adapter.
 */
package com.norvomex.landlord.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelBookingReview {

  /**
   * No creator is passed in, so this class holds no ReviewDetail creator of its own; the adapter
   * is used for both reading and writing the review field.
   */
  static final TypeAdapter<ReviewDetail> reviewDetailAdapter = new ParcelableAdapter<>(null);

  static final Parcelable.Creator<BookingReview> bookingReviewCreator = new Parcelable.Creator<BookingReview>() {
    @Override
    public BookingReview createFromParcel(Parcel source) {
      BookingReview value = new BookingReview();
      // Nullable numbers go through Utils.readNullable, which first consumes the presence marker
      // that writeNullable wrote; reading them with the plain adapter would shift every later
      // field.
      value.setReservationId(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setHostReviewed(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setGuestReviewed(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setCheckInDate(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setCheckOutDate(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setBookingName(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setBookingCoverPhoto(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setPrice(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
      // The review is read without readNullable, and the write side also calls the adapter
      // directly; changing one side alone would misalign the stream.
      value.setReview(reviewDetailAdapter.readFromParcel(source));
      return value;
    }

    @Override
    public BookingReview[] newArray(int size) {
      return new BookingReview[size];
    }
  };

  /**
   * Writes in exactly the order createFromParcel reads: three nullable ints, four strings, a
   * nullable long, then the review. A new field must go at the same position in both methods.
   */
  static void writeToParcel(BookingReview value, Parcel dest, int flags) {
    Utils.writeNullable(value.getReservationId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getHostReviewed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getGuestReviewed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInDate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutDate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBookingName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBookingCoverPhoto(), dest, flags);
    Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    reviewDetailAdapter.writeToParcel(value.getReview(), dest, flags);
  }
}
