/*
 * Converts a Facility to and from a Parcel as a title string followed by a nullable list of
 * ShowValueInfo options. The list adapter declared here wraps a per-element ParcelableAdapter.
 * Reading and writing use the same nullable wrapping, so a null options list comes back as null.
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

final class PaperParcelFacility {

  /**
   * This adapter instance belongs to this class alone and is separate from PaperParcelBooking's
   * ShowValueInfo adapter, although both carry the same element type.
   */
  static final TypeAdapter<ShowValueInfo> facilityShowValueInfoAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<List<ShowValueInfo>> facilityShowValueInfoListAdapter =
      new ListAdapter<>(facilityShowValueInfoAdapter);

  static final Parcelable.Creator<Facility> facilityCreator = new Parcelable.Creator<Facility>() {
    @Override
    public Facility createFromParcel(Parcel source) {
      Facility value = new Facility();
      value.setTitle(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setOptions(Utils.readNullable(source, facilityShowValueInfoListAdapter));
      return value;
    }

    @Override
    public Facility[] newArray(int size) {
      return new Facility[size];
    }
  };

  /**
   * Same order as createFromParcel: title, then options.
   */
  static void writeToParcel(Facility value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
    Utils.writeNullable(value.getOptions(), dest, flags, facilityShowValueInfoListAdapter);
  }
}
