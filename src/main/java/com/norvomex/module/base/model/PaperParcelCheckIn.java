/*
 * Parcels a CheckIn as two pairs of a time string and its nullable hour, first the check-in time
 * and then the latest check-in time, and rebuilds it with the four-argument constructor.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// CHECKSTYLE:OFF
final class PaperParcelCheckIn {

  @SuppressWarnings("all")
  static final Parcelable.Creator<CheckIn> CREATOR = new Parcelable.Creator<CheckIn>() {

    @Override
    public CheckIn createFromParcel(Parcel in) {
      return PaperParcelCheckIn.readFromParcel(in);
    }

    @Override
    public CheckIn[] newArray(int size) {
      return new CheckIn[size];
    }
  };

  static void writeToParcel(CheckIn value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInTime(), parcel,
        flags);
    // Hours are boxed Integers, so writeNullable keeps a null hour as null after reading.
    Utils.writeNullable(value.getCheckInTimeHour(), parcel,
        flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInTimeLatest(), parcel, flags);
    Utils.writeNullable(value.getCheckInTimeLatestHour(), parcel,
            flags, StaticAdapters.INTEGER_ADAPTER);
  }

  static CheckIn readFromParcel(Parcel parcel) {
    java.lang.String checkInTime = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.lang.Integer checkInTimeHour = Utils.readNullable(parcel,
            StaticAdapters.INTEGER_ADAPTER);
    java.lang.String checkInTimeLatest = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.lang.Integer checkInTimeLatestHour = Utils.readNullable(parcel,
            StaticAdapters.INTEGER_ADAPTER);
    // Constructor arguments must stay in parcel order: time, hour, latest time, latest hour;
    // swapping the two strings or the two Integers would still compile.
    CheckIn value = new CheckIn(checkInTime, checkInTimeHour, checkInTimeLatest, checkInTimeLatestHour);
    return value;
  }
}
