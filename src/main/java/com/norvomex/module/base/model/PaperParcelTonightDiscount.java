package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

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

            // Two fields: startTime and then value, the order writeToParcel uses.
            public TonightDiscount readTonightDiscount(Parcel source) {
              String startTime = paperparcel.a.d.x.a(source);
              Integer value = paperparcel.a.e.a(source, paperparcel.a.d.a);
              // Constructor arguments are positional and must follow the order the fields are read
              // in.
              return new TonightDiscount(startTime, value);
            }

            public TonightDiscount[] newTonightDiscountArray(int size) {
              return new TonightDiscount[size];
            }
          };

  /**
   * Keep this order aligned with readTonightDiscount.
   */
  static void writeToParcel(TonightDiscount value, Parcel dest, int flags) {
    paperparcel.a.d.x.a(value.getStartTime(), dest, flags);
    paperparcel.a.e.a(value.getValue(), dest, flags, paperparcel.a.d.a);
  }
}
