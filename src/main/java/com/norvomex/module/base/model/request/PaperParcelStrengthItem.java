package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;

final class PaperParcelStrengthItem {

  static final Parcelable.Creator<StrengthItem> CREATOR = new Parcelable.Creator<StrengthItem>() {
    @Override public StrengthItem[] newArray(int size) {
      return newStrengthItemArray(size);
    }

    @Override public StrengthItem createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    // Three string fields are read in the order icon, name, descript. They share one type, so any
    // mismatch with writeToParcel's order swaps values silently rather than failing.
    public StrengthItem readFromParcel(Parcel source) {
      String icon = d.x.a(source);
      String name = d.x.a(source);
      String descript = d.x.a(source);
      StrengthItem item = new StrengthItem();
      item.setIcon(icon);
      item.setName(name);
      item.setDescript(descript);
      return item;
    }

    public StrengthItem[] newStrengthItemArray(int size) {
      return new StrengthItem[size];
    }
  };

  static void writeToParcel(StrengthItem value, Parcel dest, int flags) {
    d.x.a(value.getIcon(), dest, flags);
    d.x.a(value.getName(), dest, flags);
    d.x.a(value.getDescript(), dest, flags);
  }
}
