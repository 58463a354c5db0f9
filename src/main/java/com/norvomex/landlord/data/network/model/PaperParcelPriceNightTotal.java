/*
 * Converts PriceNightTotal objects to and from an Android Parcel. writeToParcel writes a nullable
 * Long price and then a nullable Integer nights count. createFromParcel reads them in that order
 * into a new PriceNightTotal through setters.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelPriceNightTotal {

    static final Parcelable.Creator<PriceNightTotal> CREATOR = new Parcelable.Creator<PriceNightTotal>() {
        @Override
        public PriceNightTotal createFromParcel(Parcel source) {
            PriceNightTotal priceNightTotal = new PriceNightTotal();
            // price must be read before nights, matching writeToParcel; the two use different
            // adapters.
            priceNightTotal.setPrice(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            priceNightTotal.setNights(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            return priceNightTotal;
        }

        @Override
        public PriceNightTotal[] newArray(int size) {
            // For size 2 this returns two null slots.
            return new PriceNightTotal[size];
        }
    };

    static void writeToParcel(PriceNightTotal value, Parcel dest, int flags) {
        Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
