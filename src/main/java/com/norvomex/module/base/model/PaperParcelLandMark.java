/*
 * Writes a LandMark's title, description and icon strings to a Parcel and rebuilds a LandMark from
 * them, reading in the same three-step order.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.StaticAdapters;

import static paperparcel.internal.StaticAdapters.STRING_ADAPTER;

final class PaperParcelLandMark {

  static final Parcelable.Creator<LandMark> CREATOR = new Parcelable.Creator<LandMark>() {
    @Override
    public LandMark createFromParcel(Parcel source) {
      String title = STRING_ADAPTER.readFromParcel(source);
      String description = STRING_ADAPTER.readFromParcel(source);
      String icon = STRING_ADAPTER.readFromParcel(source);
      // LandMark is created with its no-argument constructor and filled through setters only after
      // all three reads, so the order of the setter calls does not affect the position in the
      // parcel.
      LandMark __result = new LandMark();
      __result.setTitle(title);
      __result.setDescription(description);
      __result.setIcon(icon);
      return __result;
    }

    @Override
    public LandMark[] newArray(int size) {
      return new LandMark[size];
    }
  };

  static void writeToParcel(LandMark value, Parcel dest, int flags) {
    STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getDescription(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getIcon(), dest, flags);
  }
}
