/*
 * Converts a Furniture entry to and from a Parcel as show and note strings followed by a nullable
 * Integer value. createFromParcel and writeToParcel keep that three-step order, and Furniture
 * lists are nested inside BedType.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelFurniture {

  static final Parcelable.Creator<Furniture> furnitureCreator = new Parcelable.Creator<Furniture>() {
    @Override
    public Furniture createFromParcel(Parcel source) {
      Furniture value = new Furniture();
      value.setShow(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setNote(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      // The value goes through readNullable, so a value written as null comes back as null, not
      // zero.
      value.setValue(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      return value;
    }

    @Override
    public Furniture[] newArray(int size) {
      return new Furniture[size];
    }
  };

  static void writeToParcel(Furniture value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getNote(), dest, flags);
    Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
