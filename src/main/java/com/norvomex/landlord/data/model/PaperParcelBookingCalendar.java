/*
 * Converts BookingCalendar objects to and from an Android Parcel. writeToParcel writes eight
 * values in a fixed order. CREATOR's createFromParcel reads them back in that same order and
 * passes them to the BookingCalendar constructor. A Parcel carries no field names, so both methods
 * must change together. The days list goes through a list adapter built on a per-element
 * DayCalendar adapter.
 */
package com.norvomex.landlord.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelBookingCalendar {

    /**
     * Per-element adapter that the list adapter below calls for each DayCalendar in the list.
     */
    static final TypeAdapter<DayCalendar> dayCalendarAdapter =
            new ParcelableAdapter<>(null);

    /**
     * Whole-list adapter for days, wrapped in readNullable/writeNullable on both sides so the two
     * stay aligned.
     */
    static final TypeAdapter<List<DayCalendar>> dayCalendarListAdapter =
            new ListAdapter<>(dayCalendarAdapter);

    static final Parcelable.Creator<BookingCalendar> CREATOR = new Parcelable.Creator<BookingCalendar>() {
        @Override
        public BookingCalendar createFromParcel(Parcel source) {
            // The read order mirrors writeToParcel: bookingId, three strings, clusterCount, days,
            // then year and month.
            Integer bookingId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String coverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String today = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer clusterCount = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            List<DayCalendar> days = Utils.readNullable(source, dayCalendarListAdapter);
            // year and month were written with bare writeInt and no null wrapper, so they are read
            // back as plain ints.
            int year = source.readInt();
            int month = source.readInt();
            return new BookingCalendar(bookingId, name, coverPhoto, today, clusterCount, days, year, month);
        }

        @Override
        public BookingCalendar[] newArray(int size) {
            return new BookingCalendar[size];
        }
    };

    static void writeToParcel(BookingCalendar value, Parcel dest, int flags) {
        // Each write pairs with the read at the same position in createFromParcel, using the same
        // adapter.
        Utils.writeNullable(value.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoverPhoto(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getToday(), dest, flags);
        Utils.writeNullable(value.getClusterCount(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getDays(), dest, flags, dayCalendarListAdapter);
        dest.writeInt(value.getYear());
        dest.writeInt(value.getMonth());
    }
}
