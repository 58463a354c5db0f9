/*
 * Parcels a Facility as a title string, an optional integer value type and an optional list of
 * ShowValueInfo options. Each option is parcelled by ShowValueInfo's own implementation. The two
 * static adapters are built once at class initialisation and are used by both the reader and the
 * writer.
 */
package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

@SuppressWarnings("all")
final class PaperParcelFacility {

    /**
     * Element adapter for one ShowValueInfo; no Creator is passed to it here.
     */
    static final paperparcel.TypeAdapter<ShowValueInfo> showValueInfoAdapter = new ParcelableAdapter<ShowValueInfo>(null);

    static final paperparcel.TypeAdapter<List<ShowValueInfo>> showValueInfoListAdapter = new ListAdapter<>(showValueInfoAdapter);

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
            String v_title = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // Both valueType and options go through the nullable helpers, matching writeToParcel,
            // so either field can round-trip as null.
            Integer v_valueType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            List<ShowValueInfo> v_options = Utils.readNullable(source, showValueInfoListAdapter);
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
     * Writes title, valueType, then options, the order readFromParcel reads them. value must be
     * non-null.
     */
    static void writeToParcel(Facility value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
        Utils.writeNullable(value.getValueType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getOptions(), dest, flags, showValueInfoListAdapter);
    }
}
