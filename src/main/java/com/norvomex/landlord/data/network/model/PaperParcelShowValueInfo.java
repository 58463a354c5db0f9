/*
 * Converts a ShowValueInfo to and from a Parcel as a show string followed by a nullable Integer
 * value, reading and writing in that same order. Booking and Facility carry lists of these.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelShowValueInfo {

  static final Parcelable.Creator<ShowValueInfo> showValueInfoCreator = new Parcelable.Creator<ShowValueInfo>() {
    @Override
    public ShowValueInfo createFromParcel(Parcel source) {
      ShowValueInfo value = new ShowValueInfo();
      value.setShow(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setValue(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      return value;
    }

    @Override
    public ShowValueInfo[] newArray(int size) {
      return new ShowValueInfo[size];
    }
  };

  /**
   * A null value is written as a marker only and read back as null.
   */
  static void writeToParcel(ShowValueInfo value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), dest, flags);
    Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
