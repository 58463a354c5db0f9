/*
 * Parcels a ConstantDiscount as three nullable Integers (days, value and editValue) and rebuilds
 * it through setters in the same order.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// CHECKSTYLE:OFF
final class PaperParcelConstantDiscount {

  @SuppressWarnings("all")
  static final Parcelable.Creator<ConstantDiscount> CREATOR = new Parcelable.Creator<ConstantDiscount>() {

    @Override
    public ConstantDiscount createFromParcel(Parcel in) {
      return PaperParcelConstantDiscount.readFromParcel(in);
    }

    @Override
    public ConstantDiscount[] newArray(int size) {
      return new ConstantDiscount[size];
    }
  };

  static void writeToParcel(ConstantDiscount value, Parcel parcel, int flags) {
    // All three fields are boxed and written with writeNullable, so any of them can be null and
    // still round-trip; because they share one type, only their order tells them apart.
    Utils.writeNullable(value.getDays(), parcel,
        flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getValue(), parcel,
        flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getEditValue(), parcel,
        flags, StaticAdapters.INTEGER_ADAPTER);
  }

  static ConstantDiscount readFromParcel(Parcel parcel) {
    java.lang.Integer days = Utils.readNullable(parcel,
            StaticAdapters.INTEGER_ADAPTER);
    java.lang.Integer value = Utils.readNullable(parcel,
            StaticAdapters.INTEGER_ADAPTER);
    java.lang.Integer editValue = Utils.readNullable(parcel,
            StaticAdapters.INTEGER_ADAPTER);
    // Named value_ since value holds the second Integer read above.
    ConstantDiscount value_ = new ConstantDiscount();
    value_.setDays(days);
    value_.setValue(value);
    value_.setEditValue(editValue);
    return value_;
  }
}
