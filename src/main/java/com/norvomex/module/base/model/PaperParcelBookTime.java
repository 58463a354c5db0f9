/*
 * Parcels a BookTime as its hour followed by its tips text, and rebuilds it through the
 * two-argument constructor in that same order.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

// CHECKSTYLE:OFF
final class PaperParcelBookTime {

  @SuppressWarnings("all")
  static final Parcelable.Creator<BookTime> CREATOR = new Parcelable.Creator<BookTime>() {

    @Override
    public BookTime createFromParcel(Parcel in) {
      return PaperParcelBookTime.readFromParcel(in);
    }

    @Override
    public BookTime[] newArray(int size) {
      return new BookTime[size];
    }
  };

  static void writeToParcel(BookTime value, Parcel parcel, int flags) {
    // The hour is written as a plain int, so it carries no null marker and is read back with
    // readInt.
    parcel.writeInt(value.getHour());
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTips(), parcel,
        flags);
  }

  static BookTime readFromParcel(Parcel parcel) {
    int hour = parcel.readInt();
    java.lang.String tips = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    BookTime value = new BookTime(hour, tips);
    return value;
  }
}
