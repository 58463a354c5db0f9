/*
 * Parcels a DescInfo as four strings, title, description, value and icon, in one fixed order that
 * writeToParcel and readFromParcel share.
 */
package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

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

    // All four values are strings, so a misordered read raises no error. It only moves text into
    // the wrong field, for example the icon text landing in value.
    public DescInfo readFromParcel(Parcel source) {
      String v_title = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String v_description = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String v_value = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String v_icon = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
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

  /**
   * Writes in the same order the reader uses. value must be non-null, because its getters are
   * called without a check.
   */
  static void writeToParcel(DescInfo value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDescription(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getValue(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getIcon(), dest, flags);
  }
}
