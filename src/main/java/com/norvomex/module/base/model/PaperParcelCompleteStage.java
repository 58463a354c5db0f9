/*
 * Parcels a CompleteStage as its show text, a nullable Integer value and its title, reading them
 * back in the same order and applying them through setters.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// CHECKSTYLE:OFF
final class PaperParcelCompleteStage {

  @SuppressWarnings("all")
  static final Parcelable.Creator<CompleteStage> CREATOR = new Parcelable.Creator<CompleteStage>() {

    @Override
    public CompleteStage createFromParcel(Parcel in) {
      return PaperParcelCompleteStage.readFromParcel(in);
    }

    @Override
    public CompleteStage[] newArray(int size) {
      return new CompleteStage[size];
    }
  };

  static void writeToParcel(CompleteStage value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), parcel,
        flags);
    // The Integer value uses writeNullable, so a null value is read back as null.
    Utils.writeNullable(value.getValue(), parcel,
        flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), parcel,
        flags);
  }

  static CompleteStage readFromParcel(Parcel parcel) {
    java.lang.String show = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.lang.Integer value = Utils.readNullable(parcel,
            StaticAdapters.INTEGER_ADAPTER);
    java.lang.String title = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    // The result is named value_ because value already holds the Integer read from the parcel.
    CompleteStage value_ = new CompleteStage();
    value_.setShow(show);
    value_.setValue(value);
    value_.setTitle(title);
    return value_;
  }
}
