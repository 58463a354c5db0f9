/*
 * Parcels a CalendarInitParams as start date, start flag, end date and end flag, and rebuilds it
 * through the four-argument constructor in that order.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.TypeAdapter;
import paperparcel.internal.SerializableAdapter;

// CHECKSTYLE:OFF
final class PaperParcelCalendarInitParams {

  /**
   * The calendar view's Calendar is stored with Java serialization through SerializableAdapter, so
   * that type has to be Serializable.
   */
  static final TypeAdapter<com.haibin.calendarview.Calendar> dateConverter =
      new SerializableAdapter<com.haibin.calendarview.Calendar>();

  @SuppressWarnings("all")
  static final Parcelable.Creator<CalendarInitParams> CREATOR = new Parcelable.Creator<CalendarInitParams>() {

    @Override
    public CalendarInitParams createFromParcel(Parcel in) {
      return PaperParcelCalendarInitParams.readFromParcel(in);
    }

    @Override
    public CalendarInitParams[] newArray(int size) {
      return new CalendarInitParams[size];
    }
  };

  static void writeToParcel(CalendarInitParams value, Parcel parcel, int flags) {
    dateConverter.writeToParcel(value.getStart(), parcel,
        flags);
    // Booleans are stored as int 1 or 0; on reading, only 1 counts as true.
    parcel.writeInt(value.isStart() ? 1 : 0);
    dateConverter.writeToParcel(value.getEnd(), parcel,
        flags);
    parcel.writeInt(value.isEnd() ? 1 : 0);
  }

  static CalendarInitParams readFromParcel(Parcel parcel) {
    com.haibin.calendarview.Calendar start = dateConverter.readFromParcel(parcel);
    boolean isStart = parcel.readInt() == 1;
    com.haibin.calendarview.Calendar end = dateConverter.readFromParcel(parcel);
    boolean isEnd = parcel.readInt() == 1;
    // Constructor arguments follow the parcel order: start, isStart, end, isEnd.
    CalendarInitParams value = new CalendarInitParams(start, isStart, end, isEnd);
    return value;
  }
}
