/*
 * Converts a Layouts object to and from a Parcel as four nullable Integers. Unlike the other model
 * classes here, it is rebuilt through a four-argument constructor instead of setters.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelLayouts {

  static final Parcelable.Creator<Layouts> layoutsCreator = new Parcelable.Creator<Layouts>() {
    @Override
    public Layouts createFromParcel(Parcel source) {
      // Java evaluates constructor arguments left to right, so the four reads happen in write
      // order: livingrooms, bedrooms, kitchens, bathrooms. The constructor must take its
      // parameters in that same order.
      return new Layouts(
          Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER),
          Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER),
          Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER),
          Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER)
      );
    }

    @Override
    public Layouts[] newArray(int size) {
      return new Layouts[size];
    }
  };

  /**
   * Each count has its own presence marker, so a null bedrooms value does not shift the kitchens
   * value that follows.
   */
  static void writeToParcel(Layouts value, Parcel dest, int flags) {
    Utils.writeNullable(value.getLivingrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getBedrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getKitchens(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getBathrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
