/*
 * Converts Layouts objects to and from an Android Parcel as four nullable Integers: living rooms,
 * bedrooms, kitchens and bathrooms. writeToParcel and the CREATOR's readFromParcel walk that same
 * order. Reading passes the four values straight to the Layouts constructor instead of calling
 * setters.
 */
package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelLayouts {

  static final Parcelable.Creator<Layouts> CREATOR = new Parcelable.Creator<Layouts>() {
    @Override public Layouts[] newArray(int size) {
      return newLayoutsArray(size);
    }

    @Override public Layouts createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    public Layouts readFromParcel(Parcel source) {
      Integer livingrooms = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer bedrooms = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer kitchens = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer bathrooms = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // Argument order must match both the constructor's parameter order and the write order. Two
      // swapped Integers would still compile but land in the wrong fields.
      return new Layouts(livingrooms, bedrooms, kitchens, bathrooms);
    }

    public Layouts[] newLayoutsArray(int size) {
      return new Layouts[size];
    }
  };

  static void writeToParcel(Layouts value, Parcel dest, int flags) {
    Utils.writeNullable(value.getLivingrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getBedrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getKitchens(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getBathrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
