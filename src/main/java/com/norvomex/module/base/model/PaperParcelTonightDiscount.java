/*
 * Stores a TonightDiscount in a Parcel as its startTime string followed by a nullable Integer
 * value, and rebuilds it through the two-argument constructor in that same order.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.Utils;
import paperparcel.internal.StaticAdapters;

/**
 * Paper parcelable applied to tonight discount
 */
final class PaperParcelTonightDiscount {
  static final Parcelable.Creator<TonightDiscount> CREATOR =
          new Parcelable.Creator() {
            @Override
            public TonightDiscount createFromParcel(Parcel source) {
              return readTonightDiscount(source);
            }

            @Override
            public TonightDiscount[] newArray(int size) {
              return newTonightDiscountArray(size);
            }

            // Both values are read before the constructor runs, so the object is built once, with
            // startTime first and value second, matching the constructor's argument order.
            public TonightDiscount readTonightDiscount(Parcel source) {
              String startTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              return new TonightDiscount(startTime, value);
            }

            public TonightDiscount[] newTonightDiscountArray(int size) {
              return new TonightDiscount[size];
            }
          };

  static void writeToParcel(TonightDiscount value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getStartTime(), dest, flags);
    Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
