package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;

/**
 * Parcelable support for District, which is built through its three-argument constructor and not
 * through setters.
 */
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
      String v_province = d.x.a(source);
      String v_city = d.x.a(source);
      String v_district = d.x.a(source);
      // Argument order province, city, district must match both the write order and the
      // constructor parameters.
      return new District(v_province, v_city, v_district);
    }

    public District[] newTypedArray(int size) {
      return new District[size];
    }
  };

  static void writeToParcel(District value, Parcel dest, int flags) {
    d.x.a(value.getProvince(), dest, flags);
    d.x.a(value.getCity(), dest, flags);
    d.x.a(value.getDistrict(), dest, flags);
  }
}
