/*
 * Converts StrengthItem objects to and from an Android Parcel as three strings: icon, name and
 * descript. They are written and read back in that exact order. Unlike the Furniture or
 * ScoreDetail converters, no nullable wrapper is used, because every field goes through the string
 * adapter directly.
 */
package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelStrengthItem {

  static final Parcelable.Creator<StrengthItem> CREATOR = new Parcelable.Creator<StrengthItem>() {
    @Override public StrengthItem[] newArray(int size) {
      return newStrengthItemArray(size);
    }

    @Override public StrengthItem createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    // Reads must follow the write order in writeToParcel. The Parcel holds only positional values,
    // so a reordered read would silently swap icon, name and descript.
    public StrengthItem readFromParcel(Parcel source) {
      String icon = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String descript = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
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
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getIcon(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDescript(), dest, flags);
  }
}
