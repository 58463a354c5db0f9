/*
 * Converts a BedType to and from a Parcel as its name string followed by a nullable list of
 * Furniture entries, reading and writing in that order. Each Furniture element goes through a
 * ParcelableAdapter wrapped by a ListAdapter. BedType values are themselves nested inside
 * Booking's bed type list.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelBedType {

  static final TypeAdapter<Furniture> furnitureAdapter = new ParcelableAdapter<>(null);

  /**
   * Paired with readNullable and writeNullable, so a missing furniture list reads back as null
   * while an empty list reads back as empty.
   */
  static final TypeAdapter<List<Furniture>> furnitureListAdapter = new ListAdapter<>(furnitureAdapter);

  static final Parcelable.Creator<BedType> bedTypeCreator = new Parcelable.Creator<BedType>() {
    @Override
    public BedType createFromParcel(Parcel source) {
      BedType value = new BedType();
      value.setName(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setFurnitures(Utils.readNullable(source, furnitureListAdapter));
      return value;
    }

    @Override
    public BedType[] newArray(int size) {
      return new BedType[size];
    }
  };

  static void writeToParcel(BedType value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
    Utils.writeNullable(value.getFurnitures(), dest, flags, furnitureListAdapter);
  }
}
