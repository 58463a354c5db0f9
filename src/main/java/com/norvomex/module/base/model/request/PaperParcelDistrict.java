/*
 * Parcels a District as three strings, province, city and district, written and read in that
 * order.
 */
package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelDistrict {
  static final Parcelable.Creator<District> CREATOR = new Parcelable.Creator<District>() {
    @Override
    public District createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public District[] newArray(int size) {
      return newTypedArray(size);
    }

    public District readFromParcel(Parcel source) {
      String v_province = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String v_city = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String v_district = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // Unlike the other models here, District is built through its three-argument constructor.
      // The reader therefore depends on that constructor's parameter order as well as on the
      // stream order.
      return new District(v_province, v_city, v_district);
    }

    public District[] newTypedArray(int size) {
      return new District[size];
    }
  };

  /**
   * value must be non-null; the three getters are written in constructor order.
   */
  static void writeToParcel(District value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getProvince(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCity(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDistrict(), dest, flags);
  }
}
