package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

import static paperparcel.a.d.x;

/**
 * expireDate is written before value; reading them in the other order would misparse both.
 */
final class PaperParcelNewHouseDiscount {

  static final Parcelable.Creator<NewHouseDiscount> CREATOR = new Parcelable.Creator<NewHouseDiscount>() {
    @Override
    public NewHouseDiscount createFromParcel(Parcel source) {
      String expireDate = x.a(source);
      Integer value = e.a(source, d.a);
      return new NewHouseDiscount(expireDate, value);
    }

    @Override
    public NewHouseDiscount[] newArray(int size) {
      return new NewHouseDiscount[size];
    }
  };

  static void writeToParcel(NewHouseDiscount value, Parcel dest, int flags) {
    x.a(value.getExpireDate(), dest, flags);
    e.a(value.getValue(), dest, flags, d.a);
  }
}
