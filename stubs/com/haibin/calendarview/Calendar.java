/*
 * Stand-in for com.haibin.calendarview.Calendar of the CalendarView library (not served by any
 * registry): a day of the calendar with the members our code calls, including the fields the
 * fork our views were written for adds (price, guest icon, day name, reservation and date types,
 * the position in a reservation run, closed).
 */
package com.haibin.calendarview;

import java.io.Serializable;

public final class Calendar implements Serializable {

    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;
    private boolean weekend;
    /**
     * The lunar date and the solar term are always empty strings in this stub, because it gives
     * them no setters. The library's Calendar has setLunar and setSolarTerm, and the library fills
     * these in for each day it lays out.
     */
    private String lunar = "";
    private String solarTerm = "";
    private String scheme;
    private int schemeColor;
    private String price;
    private String icon;
    private String dayName;
    private int reservationType;
    private int dateType;
    private int bgLocation = -1;
    private boolean closed;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }

    public String getLunar() {
        return lunar;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public int getReservationType() {
        return reservationType;
    }

    public void setReservationType(int reservationType) {
        this.reservationType = reservationType;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public int getBgLocation() {
        return bgLocation;
    }

    public void setBgLocation(int bgLocation) {
        this.bgLocation = bgLocation;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /** The day as a number yyyyMMdd: orders days and keys the scheme map (as its string). */
    int toInt() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return String.valueOf(toInt());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return toInt();
    }
}
