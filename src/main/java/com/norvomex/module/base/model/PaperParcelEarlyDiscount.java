/*
 * Parcels an EarlyDiscount as its single nullable Integer value and rebuilds it through the
 * one-argument constructor.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelEarlyDiscount {

  static final Parcelable.Creator<EarlyDiscount> CREATOR =
      new Parcelable.Creator<EarlyDiscount>() {
        @Override
        public EarlyDiscount createFromParcel(Parcel source) {
          // Paired with writeNullable below, so a null value comes back as null instead of zero.
          Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          return new EarlyDiscount(value);
        }

        @Override
        public EarlyDiscount[] newArray(int size) {
          return new EarlyDiscount[size];
        }
      };

  static void writeToParcel(EarlyDiscount value, Parcel dest, int flags) {
    Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
