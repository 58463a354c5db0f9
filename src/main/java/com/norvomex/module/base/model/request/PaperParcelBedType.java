/*
 * Parcels a BedType as its name and icon strings plus an optional list of Furniture. Each list
 * element is written through Furniture's own Parcelable implementation. The two static adapters
 * are built once when the class initialises, and the reader and writer share them.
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
final class PaperParcelBedType {

    /**
     * Element adapter for a single Furniture; no Creator is passed to it here.
     */
    static final paperparcel.TypeAdapter<Furniture> furnitureAdapter = new ParcelableAdapter<Furniture>(null);

    /**
     * Wraps the element adapter so that a whole List<Furniture> is written and read as a sequence
     * of elements.
     */
    static final paperparcel.TypeAdapter<List<Furniture>> furnitureListAdapter = new ListAdapter<>(furnitureAdapter);

    static final Parcelable.Creator<BedType> CREATOR = new Parcelable.Creator<BedType>() {
        @Override
        public BedType createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public BedType[] newArray(int size) {
            return newTypedArray(size);
        }

        public BedType readFromParcel(Parcel source) {
            String v_name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_icon = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // Read through readNullable to match writeNullable in writeToParcel, so a missing
            // furniture list comes back as null rather than as an empty list.
            List<Furniture> v_furnitures = Utils.readNullable(source, furnitureListAdapter);
            BedType type = new BedType();
            type.setName(v_name);
            type.setIcon(v_icon);
            type.setFurnitures(v_furnitures);
            return type;
        }

        public BedType[] newTypedArray(int size) {
            return new BedType[size];
        }
    };

    /**
     * Writes name, icon, then furnitures, the same order readFromParcel uses. value must be
     * non-null.
     */
    static void writeToParcel(BedType value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getIcon(), dest, flags);
        Utils.writeNullable(value.getFurnitures(), dest, flags, furnitureListAdapter);
    }
}
