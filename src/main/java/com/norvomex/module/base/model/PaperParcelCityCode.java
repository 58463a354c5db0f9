/*
 * Parcels a CityCode as two strings, name then code, and rebuilds it with the two-argument
 * constructor in the same order.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

// CHECKSTYLE:OFF
final class PaperParcelCityCode {

  @SuppressWarnings("all")
  static final Parcelable.Creator<CityCode> CREATOR = new Parcelable.Creator<CityCode>() {

    @Override
    public CityCode createFromParcel(Parcel in) {
      return PaperParcelCityCode.readFromParcel(in);
    }

    @Override
    public CityCode[] newArray(int size) {
      return new CityCode[size];
    }
  };

  static void writeToParcel(CityCode value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), parcel,
        flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCode(), parcel,
        flags);
  }

  static CityCode readFromParcel(Parcel parcel) {
    java.lang.String name = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.lang.String code = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    // Both values are Strings, so swapping name and code here would compile but silently exchange
    // them; the order must match writeToParcel.
    CityCode value = new CityCode(name, code);
    return value;
  }
}
