package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

final class PaperParcelShowValueInfo {

  static final Parcelable.Creator<ShowValueInfo> CREATOR = new Parcelable.Creator<ShowValueInfo>() {
    @Override public ShowValueInfo[] newArray(int size) {
      return newShowValueInfoArray(size);
    }

    @Override public ShowValueInfo createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    // Field order show, icon, value must stay identical to writeToParcel. show and icon are both
    // strings, so swapping them would not fail; it would silently exchange the two values.
    public ShowValueInfo readFromParcel(Parcel source) {
      String show = d.x.a(source);
      String icon = d.x.a(source);
      Integer value = e.a(source, d.a);
      ShowValueInfo info = new ShowValueInfo();
      info.setShow(show);
      info.setIcon(icon);
      info.setValue(value);
      return info;
    }

    public ShowValueInfo[] newShowValueInfoArray(int size) {
      return new ShowValueInfo[size];
    }
  };

  static void writeToParcel(ShowValueInfo value, Parcel dest, int flags) {
    d.x.a(value.getShow(), dest, flags);
    d.x.a(value.getIcon(), dest, flags);
    e.a(value.getValue(), dest, flags, d.a);
  }
}
