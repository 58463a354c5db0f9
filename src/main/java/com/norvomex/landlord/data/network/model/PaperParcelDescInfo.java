/*
 * Converts a DescInfo to and from a Parcel as two strings, title then description, and rebuilds it
 * in that order through setters. Both strings go through the string adapter directly rather than
 * writeNullable, on both sides.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelDescInfo {

  static final Parcelable.Creator<DescInfo> descInfoCreator = new Parcelable.Creator<DescInfo>() {
    @Override
    public DescInfo createFromParcel(Parcel source) {
      DescInfo value = new DescInfo();
      value.setTitle(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setDescription(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      return value;
    }

    @Override
    public DescInfo[] newArray(int size) {
      return new DescInfo[size];
    }
  };

  /**
   * Title is written first because the creator reads it first.
   */
  static void writeToParcel(DescInfo value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDescription(), dest, flags);
  }
}
