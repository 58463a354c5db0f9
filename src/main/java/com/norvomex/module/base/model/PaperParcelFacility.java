/*
 * Parcels a Facility as a title string, a nullable Integer valueType and a nullable list of
 * SelectItem options, and reads them back in write order into the constructor. The option list
 * goes through a list adapter layered on a per-item Parcelable adapter that is built with a null
 * creator.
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

final class PaperParcelFacility {

  static final TypeAdapter<SelectItem> selectItemAdapter = new ParcelableAdapter<>(null);

  /**
   * Delegates each list element to selectItemAdapter. Whether the list itself is null is recorded
   * by the writeNullable/readNullable wrapper around it, not by this adapter.
   */
  static final TypeAdapter<List<SelectItem>> selectItemListAdapter =
      new ListAdapter<>(selectItemAdapter);

  static final Parcelable.Creator<Facility> CREATOR =
      new Parcelable.Creator<Facility>() {
        @Override
        public Facility createFromParcel(Parcel source) {
          String title = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          Integer valueType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          // Must stay a readNullable call as long as writeToParcel uses writeNullable for the
          // options. Otherwise the presence marker would be read as list content.
          List<SelectItem> options = Utils.readNullable(source, selectItemListAdapter);
          return new Facility(title, valueType, options);
        }

        @Override
        public Facility[] newArray(int size) {
          return new Facility[size];
        }
      };

  static void writeToParcel(Facility value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
    Utils.writeNullable(value.getValueType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getOptions(), dest, flags, selectItemListAdapter);
  }
}
