/*
 * Converts ShowValueInfo objects to and from an Android Parcel. writeToParcel stores show, icon
 * and a nullable Integer value in that order, and the CREATOR reads the same sequence into a new
 * ShowValueInfo through its setters. Entries are positional, so reordering the writes without the
 * reads would shift every field.
 */
package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelShowValueInfo {

  static final Parcelable.Creator<ShowValueInfo> CREATOR = new Parcelable.Creator<ShowValueInfo>() {
    @Override public ShowValueInfo[] newArray(int size) {
      return newShowValueInfoArray(size);
    }

    @Override public ShowValueInfo createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    public ShowValueInfo readFromParcel(Parcel source) {
      String show = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String icon = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // The nullable read keeps a null value distinct from zero and pairs with the writeNullable
      // call at the end of writeToParcel.
      Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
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
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getIcon(), dest, flags);
    Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
