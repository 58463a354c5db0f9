package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

final class PaperParcelLayouts {

  static final Parcelable.Creator<Layouts> CREATOR = new Parcelable.Creator<Layouts>() {
    @Override public Layouts[] newArray(int size) {
      return newLayoutsArray(size);
    }

    @Override public Layouts createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    // The four counts are read by position. The order must match both writeToParcel and the
    // Layouts constructor's parameters. All four share one type, so a swap compiles and silently
    // mixes up room counts.
    public Layouts readFromParcel(Parcel source) {
      Integer livingrooms = e.a(source, d.a);
      Integer bedrooms = e.a(source, d.a);
      Integer kitchens = e.a(source, d.a);
      Integer bathrooms = e.a(source, d.a);
      return new Layouts(livingrooms, bedrooms, kitchens, bathrooms);
    }

    public Layouts[] newLayoutsArray(int size) {
      return new Layouts[size];
    }
  };

  static void writeToParcel(Layouts value, Parcel dest, int flags) {
    e.a(value.getLivingrooms(), dest, flags, d.a);
    e.a(value.getBedrooms(), dest, flags, d.a);
    e.a(value.getKitchens(), dest, flags, d.a);
    e.a(value.getBathrooms(), dest, flags, d.a);
  }
}
