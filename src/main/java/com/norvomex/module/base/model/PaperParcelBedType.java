/*
 * Writes a BedType to a Parcel and rebuilds it, name first and then the nullable furniture list.
 * The CREATOR hands reading to readFromParcel, so the write and read orders must stay identical.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// CHECKSTYLE:OFF
final class PaperParcelBedType {

  static final TypeAdapter<SelectItem> selectItemConverter =
      new ParcelableAdapter<SelectItem>(null);

  /**
   * Wraps the per-item SelectItem adapter so the whole list is written and read as one value.
   */
  static final TypeAdapter<List<SelectItem>> selectItemListConverter =
      new ListAdapter<SelectItem>(selectItemConverter);

  @SuppressWarnings("all")
  static final Parcelable.Creator<BedType> CREATOR = new Parcelable.Creator<BedType>() {

    @Override
    public BedType createFromParcel(Parcel in) {
      return PaperParcelBedType.readFromParcel(in);
    }

    @Override
    public BedType[] newArray(int size) {
      return new BedType[size];
    }
  };

  static void writeToParcel(BedType value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), parcel,
        flags);
    // writeNullable lets a null furniture list be written and later read back as null.
    Utils.writeNullable(value.getFurnitures(), parcel,
        flags, selectItemListConverter);
  }

  static BedType readFromParcel(Parcel parcel) {
    java.lang.String name = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.util.List<SelectItem> furnitures = Utils.readNullable(parcel,
            selectItemListConverter);
    // The object is built with the no-argument constructor and filled through setters only after
    // every field has been read.
    BedType value = new BedType();
    value.setName(name);
    value.setFurnitures(furnitures);
    return value;
  }
}
