/*
 * Writes a DayCalendar's twelve values into an Android Parcel and reads them back. writeToParcel
 * emits them in a fixed order, and CREATOR.createFromParcel reads them in that same order into the
 * constructor, so the two methods together define one positional format that must always change
 * together. Strings go through the string adapter, boxed Integers through
 * readNullable/writeNullable, and plain ints through raw readInt/writeInt.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelDayCalendar {

  /**
   * A Parcel carries no field names, so each value is identified only by its position in the
   * sequence.
   */
  static final Parcelable.Creator<DayCalendar> CREATOR =
      new Parcelable.Creator<DayCalendar>() {
        @Override
        public DayCalendar createFromParcel(Parcel source) {
          String day = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          // readNullable first consumes the presence marker that writeNullable put before the
          // value, so a null price written by writeToParcel comes back as null rather than as
          // zero.
          Integer price = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Integer left = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          String userIcon = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          // This is read as a bare int with no marker, matching the plain writeInt on the write
          // side. If writeToParcel ever skipped reservationId, this call would consume
          // reservationType's marker instead, and every later field would shift by one slot.
          int reservationId = source.readInt();
          Integer reservationType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          String dayName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          Integer dateType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          int year = source.readInt();
          int month = source.readInt();
          int dayInMonth = source.readInt();
          int bgLocation = source.readInt();
          // Arguments are positional. day, userIcon and dayName share a type, and so do year,
          // month, dayInMonth and bgLocation, so swapping two of them still compiles but silently
          // exchanges their values.
          return new DayCalendar(
              day,
              price,
              left,
              userIcon,
              reservationId,
              reservationType,
              dayName,
              dateType,
              year,
              month,
              dayInMonth,
              bgLocation);
        }

        // Returns an array of the requested length in which every slot starts out null.
        @Override
        public DayCalendar[] newArray(int size) {
          return new DayCalendar[size];
        }
      };

  /**
   * Must write in exactly the order createFromParcel reads, and flags are passed to each adapter
   * unchanged.
   */
  static void writeToParcel(DayCalendar value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDay(), dest, flags);
    Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getLeft(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUserIcon(), dest, flags);
    dest.writeInt(value.getReservationId());
    Utils.writeNullable(value.getReservationType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDayName(), dest, flags);
    Utils.writeNullable(value.getDateType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    dest.writeInt(value.getYear());
    dest.writeInt(value.getMonth());
    dest.writeInt(value.getDayInMonth());
    dest.writeInt(value.getBgLocation());
  }
}
