/*
 * Round-trips a PeriodDiscount through a Parcel as six fields: the Integer bookAllTime, four
 * strings for the booking and check-in start and end, and the Integer value. Both methods walk the
 * fields in the same order, and createFromParcel passes them to the constructor in that order too.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

import static paperparcel.internal.StaticAdapters.STRING_ADAPTER;

final class PaperParcelPeriodDiscount {

  static final Parcelable.Creator<PeriodDiscount> CREATOR = new Parcelable.Creator<PeriodDiscount>() {
    @Override
    public PeriodDiscount createFromParcel(Parcel source) {
      Integer bookAllTime = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // The four strings share one adapter and one type, so swapping two of them, say bookStart
      // and checkInStart, would not fail. It would only put each date into the other's field,
      // which is why this order must mirror writeToParcel exactly.
      String bookStart = STRING_ADAPTER.readFromParcel(source);
      String bookEnd = STRING_ADAPTER.readFromParcel(source);
      String checkInStart = STRING_ADAPTER.readFromParcel(source);
      String checkInEnd = STRING_ADAPTER.readFromParcel(source);
      Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      return new PeriodDiscount(bookAllTime, bookStart, bookEnd, checkInStart, checkInEnd, value);
    }

    @Override
    public PeriodDiscount[] newArray(int size) {
      return new PeriodDiscount[size];
    }
  };

  static void writeToParcel(PeriodDiscount value, Parcel dest, int flags) {
    Utils.writeNullable(value.getBookAllTime(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    STRING_ADAPTER.writeToParcel(value.getBookStart(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getBookEnd(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getCheckInStart(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getCheckInEnd(), dest, flags);
    Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
