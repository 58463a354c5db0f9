/*
 * Converts Furniture objects to and from an Android Parcel. writeToParcel stores show, note and
 * value in that order, and the CREATOR reads them back in the same order into a fresh Furniture
 * through its setters. A Parcel carries no field names, so the write and read sequences must
 * always change together.
 */
package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelFurniture {

  static final Parcelable.Creator<Furniture> CREATOR = new Parcelable.Creator<Furniture>() {
    @Override public Furniture[] newArray(int size) {
      return newFurnitureArray(size);
    }

    @Override public Furniture createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    public Furniture readFromParcel(Parcel source) {
      String show = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String note = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // Value goes through the nullable helper on both sides, so a null Integer comes back as null
      // instead of breaking the read.
      Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Furniture furniture = new Furniture();
      furniture.setShow(show);
      furniture.setNote(note);
      furniture.setValue(value);
      return furniture;
    }

    public Furniture[] newFurnitureArray(int size) {
      return new Furniture[size];
    }
  };

  static void writeToParcel(Furniture value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getNote(), dest, flags);
    Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
