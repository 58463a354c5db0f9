/*
 * Round-trips a Layout's four room counts through a Parcel. writeToParcel writes living rooms,
 * bedrooms, kitchens and bathrooms in that order, and createFromParcel reads them back in the same
 * order into the Layout constructor.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelLayout {

  static final Parcelable.Creator<Layout> CREATOR = new Parcelable.Creator<Layout>() {
    @Override
    public Layout createFromParcel(Parcel source) {
      // Each count is read through the nullable helper, so a count that was null when written
      // comes back as null, not zero. The constructor arguments must follow this read order.
      Integer livingrooms = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer bedrooms = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer kitchens = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer bathrooms = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      return new Layout(livingrooms, bedrooms, kitchens, bathrooms);
    }

    @Override
    public Layout[] newArray(int size) {
      return new Layout[size];
    }
  };

  static void writeToParcel(Layout value, Parcel dest, int flags) {
    Utils.writeNullable(value.getLivingrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getBedrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getKitchens(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getBathrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
