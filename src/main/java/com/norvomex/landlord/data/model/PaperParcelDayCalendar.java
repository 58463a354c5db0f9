/*
 * Converts DayCalendar objects to and from an Android Parcel. writeToParcel writes twelve values
 * in a fixed order. createFromParcel reads them back in that order and hands them to the
 * DayCalendar constructor. Strings use the string adapter, boxed Integers use the nullable
 * wrapper, and five values travel as bare ints. Changing the order on one side only shifts every
 * later value.
 */
package com.norvomex.landlord.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelDayCalendar {

    static final Parcelable.Creator<DayCalendar> CREATOR = new Parcelable.Creator<DayCalendar>() {
        @Override
        public DayCalendar createFromParcel(Parcel source) {
            String day = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // price and left are nullable Integers; each read must use the same wrapper that
            // writeToParcel used.
            Integer price = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer left = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String userIcon = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // reservationId sits between nullable values but is a bare int, so it is read with
            // readInt and not readNullable.
            int reservationId = source.readInt();
            Integer reservationType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String dayName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer dateType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            // The last four values (year, month, dayInMonth, bgLocation) are bare ints, read in
            // the order they were written.
            int year = source.readInt();
            int month = source.readInt();
            int dayInMonth = source.readInt();
            int bgLocation = source.readInt();
            // Constructor arguments follow the read order, so a reordered read must also reorder
            // this call.
            return new DayCalendar(day, price, left, userIcon, reservationId, reservationType, dayName, dateType,
                    year, month, dayInMonth, bgLocation);
        }

        @Override
        public DayCalendar[] newArray(int size) {
            // For size 2 this returns two null slots.
            return new DayCalendar[size];
        }
    };

    /**
     * Writes in exactly the sequence createFromParcel reads: day, price, left, userIcon,
     * reservationId, reservationType, dayName, dateType, then the four ints.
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
