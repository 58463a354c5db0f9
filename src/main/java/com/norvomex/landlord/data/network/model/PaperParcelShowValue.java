/*
 * Converts ShowValue objects to and from an Android Parcel. writeToParcel writes the show string
 * and then a nullable Integer value. createFromParcel reads the two in the same order into a new
 * ShowValue through setters.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelShowValue {

    static final Parcelable.Creator<ShowValue> CREATOR = new Parcelable.Creator<ShowValue>() {
        @Override
        public ShowValue createFromParcel(Parcel source) {
            ShowValue showValue = new ShowValue();
            showValue.setShow(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            // value uses the nullable Integer wrapper to match writeToParcel.
            showValue.setValue(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            return showValue;
        }

        @Override
        public ShowValue[] newArray(int size) {
            // For size 2 this returns two null slots.
            return new ShowValue[size];
        }
    };

    static void writeToParcel(ShowValue value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), dest, flags);
        Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
