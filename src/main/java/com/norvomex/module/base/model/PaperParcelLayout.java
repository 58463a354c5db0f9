package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Four boxed counts written through d.a in a fixed room order; swapping two lines here but not in
 * createFromParcel silently exchanges the counts.
 */
final class PaperParcelLayout {

  static final Parcelable.Creator<Layout> CREATOR = new Parcelable.Creator<Layout>() {
    @Override
    public Layout createFromParcel(Parcel source) {
      Integer livingrooms = e.a(source, d.a);
      Integer bedrooms = e.a(source, d.a);
      Integer kitchens = e.a(source, d.a);
      Integer bathrooms = e.a(source, d.a);
      return new Layout(livingrooms, bedrooms, kitchens, bathrooms);
    }

    @Override
    public Layout[] newArray(int size) {
      return new Layout[size];
    }
  };

  static void writeToParcel(Layout value, Parcel dest, int flags) {
    e.a(value.getLivingrooms(), dest, flags, d.a);
    e.a(value.getBedrooms(), dest, flags, d.a);
    e.a(value.getKitchens(), dest, flags, d.a);
    e.a(value.getBathrooms(), dest, flags, d.a);
  }
}
