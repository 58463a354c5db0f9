/*
 * Writes a BookingCalendar into a Parcel and reads it back field by field: id, name, cover photo,
 * today, cluster count, normal and holiday prices, the day list, then year and month. The CREATOR
 * hands reading to readFromParcel, which must consume values in exactly the order writeToParcel
 * produced them, because a Parcel carries no field names.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// CHECKSTYLE:OFF
final class PaperParcelBookingCalendar {

  static final TypeAdapter<DayCalendar> dayCalendarConverter =
      new ParcelableAdapter<DayCalendar>(null);

  /**
   * Wraps the per-day adapter so a whole List of DayCalendar can be written and read as one value.
   */
  static final TypeAdapter<List<DayCalendar>> dayCalendarListConverter =
      new ListAdapter<DayCalendar>(dayCalendarConverter);

  @SuppressWarnings("all")
  static final Parcelable.Creator<BookingCalendar> CREATOR = new Parcelable.Creator<BookingCalendar>() {

    @Override
    public BookingCalendar createFromParcel(Parcel in) {
      return PaperParcelBookingCalendar.readFromParcel(in);
    }

    @Override
    public BookingCalendar[] newArray(int size) {
      return new BookingCalendar[size];
    }
  };

  static void writeToParcel(BookingCalendar value, Parcel parcel, int flags) {
    // Boxed Integer and Long fields go through writeNullable, so a null id, count or price comes
    // back as null.
    Utils.writeNullable(value.getBookingId(), parcel,
        flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), parcel,
        flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoverPhoto(), parcel,
        flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getToday(), parcel,
        flags);
    Utils.writeNullable(value.getClusterCount(), parcel,
        flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getNormalPrice(), parcel,
        flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getHolidayPrice(), parcel,
        flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getDays(), parcel,
        flags, dayCalendarListConverter);
    // Year and month are primitives written last with writeInt; any new field must take the same
    // position in both methods.
    parcel.writeInt(value.getYear());
    parcel.writeInt(value.getMonth());
  }

  static BookingCalendar readFromParcel(Parcel parcel) {
    java.lang.Integer bookingId = Utils.readNullable(parcel,
            StaticAdapters.INTEGER_ADAPTER);
    java.lang.String name = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.lang.String coverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.lang.String today = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    java.lang.Integer clusterCount = Utils.readNullable(parcel,
            StaticAdapters.INTEGER_ADAPTER);
    java.lang.Long normalPrice = Utils.readNullable(parcel,
            StaticAdapters.LONG_ADAPTER);
    java.lang.Long holidayPrice = Utils.readNullable(parcel,
            StaticAdapters.LONG_ADAPTER);
    java.util.List<DayCalendar> days = Utils.readNullable(parcel,
            dayCalendarListConverter);
    // These two reads must stay after the day list, mirroring the write order; reading them
    // earlier would shift every later value.
    int year = parcel.readInt();
    int month = parcel.readInt();
    // The object is created empty and filled by setters only after every value has been consumed
    // from the parcel.
    BookingCalendar value = new BookingCalendar();
    value.setBookingId(bookingId);
    value.setName(name);
    value.setCoverPhoto(coverPhoto);
    value.setToday(today);
    value.setClusterCount(clusterCount);
    value.setNormalPrice(normalPrice);
    value.setHolidayPrice(holidayPrice);
    value.setDays(days);
    value.setYear(year);
    value.setMonth(month);
    return value;
  }
}
