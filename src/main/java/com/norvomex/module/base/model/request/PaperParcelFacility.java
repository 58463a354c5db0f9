package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.a_2;
import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcelable support for Facility, which holds a nested list of ShowValueInfo options.
 */
@SuppressWarnings("all")
final class PaperParcelFacility {

    static final paperparcel.a_2<ShowValueInfo> showValueInfoAdapter = new b_2<ShowValueInfo>(null);

    /**
     * The element adapter is wrapped by this list adapter, and both are used when reading and
     * writing options.
     */
    static final paperparcel.a_2<List<ShowValueInfo>> showValueInfoListAdapter = new a_2<>(showValueInfoAdapter);

    static final Parcelable.Creator<Facility> CREATOR = new Parcelable.Creator<Facility>() {
        @Override
        public Facility createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Facility[] newArray(int size) {
            return newTypedArray(size);
        }

        public Facility readFromParcel(Parcel source) {
            String v_title = d.x.a(source);
            Integer v_valueType = e.a(source, d.a);
            // A null options list is kept as null because e.a wraps the list adapter.
            List<ShowValueInfo> v_options = e.a(source, showValueInfoListAdapter);
            Facility facility = new Facility();
            facility.setTitle(v_title);
            facility.setValueType(v_valueType);
            facility.setOptions(v_options);
            return facility;
        }

        public Facility[] newTypedArray(int size) {
            return new Facility[size];
        }
    };

    /**
     * The order title, valueType, options mirrors readFromParcel.
     */
    static void writeToParcel(Facility value, Parcel dest, int flags) {
        d.x.a(value.getTitle(), dest, flags);
        e.a(value.getValueType(), dest, flags, d.a);
        e.a(value.getOptions(), dest, flags, showValueInfoListAdapter);
    }
}
