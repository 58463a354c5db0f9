/*
 * Converts City objects (province, city, district) to and from an Android Parcel. createFromParcel
 * builds an empty City and fills it through setters, reading the three strings in the order
 * writeToParcel wrote them.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelCity {

    static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            // City is built with its no-argument constructor, and each setter consumes the next
            // string in the stream.
            City city = new City();
            city.setProvince(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            city.setCity(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            city.setDistrict(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            return city;
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    /**
     * The order province, city, district must match the reads above.
     */
    static void writeToParcel(City value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getProvince(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCity(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDistrict(), dest, flags);
    }
}
