package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

import static paperparcel.a.d.x;

/**
 * Reads six values in the order PeriodDiscount's constructor takes them; the write side must keep
 * bookAllTime first and value last.
 */
final class PaperParcelPeriodDiscount {

  static final Parcelable.Creator<PeriodDiscount> CREATOR = new Parcelable.Creator<PeriodDiscount>() {
    @Override
    public PeriodDiscount createFromParcel(Parcel source) {
      Integer bookAllTime = e.a(source, d.a);
      String bookStart = x.a(source);
      String bookEnd = x.a(source);
      String checkInStart = x.a(source);
      String checkInEnd = x.a(source);
      Integer value = e.a(source, d.a);
      return new PeriodDiscount(bookAllTime, bookStart, bookEnd, checkInStart, checkInEnd, value);
    }

    @Override
    public PeriodDiscount[] newArray(int size) {
      return new PeriodDiscount[size];
    }
  };

  static void writeToParcel(PeriodDiscount value, Parcel dest, int flags) {
    e.a(value.getBookAllTime(), dest, flags, d.a);
    x.a(value.getBookStart(), dest, flags);
    x.a(value.getBookEnd(), dest, flags);
    x.a(value.getCheckInStart(), dest, flags);
    x.a(value.getCheckInEnd(), dest, flags);
    e.a(value.getValue(), dest, flags, d.a);
  }
}
