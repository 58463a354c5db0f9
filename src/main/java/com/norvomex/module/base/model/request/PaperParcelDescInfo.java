package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;

/**
 * Parcelable support for DescInfo: four strings, written and read in the order title, description,
 * value, icon.
 */
final class PaperParcelDescInfo {
  static final Parcelable.Creator<DescInfo> CREATOR = new Parcelable.Creator<DescInfo>() {
    @Override
    public DescInfo createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public DescInfo[] newArray(int size) {
      return newTypedArray(size);
    }

    // Strings are read with d.x, and the order must match writeToParcel.
    public DescInfo readFromParcel(Parcel source) {
      String v_title = d.x.a(source);
      String v_description = d.x.a(source);
      String v_value = d.x.a(source);
      String v_icon = d.x.a(source);
      DescInfo info = new DescInfo();
      info.setTitle(v_title);
      info.setDescription(v_description);
      info.setValue(v_value);
      info.setIcon(v_icon);
      return info;
    }

    public DescInfo[] newTypedArray(int size) {
      return new DescInfo[size];
    }
  };

  static void writeToParcel(DescInfo value, Parcel dest, int flags) {
    d.x.a(value.getTitle(), dest, flags);
    d.x.a(value.getDescription(), dest, flags);
    d.x.a(value.getValue(), dest, flags);
    d.x.a(value.getIcon(), dest, flags);
  }
}
