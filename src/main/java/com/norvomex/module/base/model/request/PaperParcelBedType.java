package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.a_2;
import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcelable support for BedType, including a nested list of Furniture.
 */
@SuppressWarnings("all")
final class PaperParcelBedType {

    /**
     * The list adapter below wraps this element adapter, so each Furniture element is handled by
     * it.
     */
    static final paperparcel.a_2<Furniture> furnitureAdapter = new b_2<Furniture>(null);

    static final paperparcel.a_2<List<Furniture>> furnitureListAdapter = new a_2<>(furnitureAdapter);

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
            String v_name = d.x.a(source);
            String v_icon = d.x.a(source);
            // The list is read through e.a, so a null list stays null instead of becoming empty.
            List<Furniture> v_furnitures = e.a(source, furnitureListAdapter);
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
     * The order name, icon, furnitures must match readFromParcel.
     */
    static void writeToParcel(BedType value, Parcel dest, int flags) {
        d.x.a(value.getName(), dest, flags);
        d.x.a(value.getIcon(), dest, flags);
        e.a(value.getFurnitures(), dest, flags, furnitureListAdapter);
    }
}
