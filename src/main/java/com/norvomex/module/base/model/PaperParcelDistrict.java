/*
 * Writes a District's province, city and district strings into a Parcel and reads them back in the
 * same order into the three-argument constructor.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelDistrict {

  static final Parcelable.Creator<District> CREATOR =
      new Parcelable.Creator<District>() {
        @Override
        public District createFromParcel(Parcel source) {
          // All three values are Strings, so reordering either side fails nowhere. It just
          // silently swaps the province, city and district values.
          String province = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String city = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String district = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          return new District(province, city, district);
        }

        @Override
        public District[] newArray(int size) {
          return new District[size];
        }
      };

  static void writeToParcel(District value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getProvince(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCity(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDistrict(), dest, flags);
  }
}
