/*
 * Writes a NewHouseDiscount as its expiry date string followed by its Integer value, and reads the
 * pair back in that order to call the two-argument constructor.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

import static paperparcel.internal.StaticAdapters.STRING_ADAPTER;

final class PaperParcelNewHouseDiscount {

  static final Parcelable.Creator<NewHouseDiscount> CREATOR = new Parcelable.Creator<NewHouseDiscount>() {
    @Override
    public NewHouseDiscount createFromParcel(Parcel source) {
      String expireDate = STRING_ADAPTER.readFromParcel(source);
      // The nullable helper restores a null value as null rather than zero, and the read stays
      // second because the value was written second.
      Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      return new NewHouseDiscount(expireDate, value);
    }

    @Override
    public NewHouseDiscount[] newArray(int size) {
      return new NewHouseDiscount[size];
    }
  };

  static void writeToParcel(NewHouseDiscount value, Parcel dest, int flags) {
    STRING_ADAPTER.writeToParcel(value.getExpireDate(), dest, flags);
    Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
