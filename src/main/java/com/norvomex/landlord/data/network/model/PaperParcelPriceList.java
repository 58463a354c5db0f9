/*
 * Converts PriceList objects to and from an Android Parcel. All seven values are nullable Longs.
 * They are written by writeToParcel and read back by createFromParcel in the same fixed order:
 * averagePrice, extraCharge, basePrice, cleanupFee, hostSourceSavings, couponSavings,
 * securityDeposit. Because every entry has the same type, a reorder on one side would not fail but
 * would silently put amounts into the wrong fields.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelPriceList {

    static final Parcelable.Creator<PriceList> CREATOR = new Parcelable.Creator<PriceList>() {
        @Override
        public PriceList createFromParcel(Parcel source) {
            // PriceList starts empty, and each setter takes the next Long from the stream.
            PriceList priceList = new PriceList();
            priceList.setAveragePrice(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            priceList.setExtraCharge(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            priceList.setBasePrice(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            priceList.setCleanupFee(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            priceList.setHostSourceSavings(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            priceList.setCouponSavings(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            // securityDeposit is the seventh and last value read.
            priceList.setSecurityDeposit(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            return priceList;
        }

        @Override
        public PriceList[] newArray(int size) {
            // For size 2 this returns two null slots.
            return new PriceList[size];
        }
    };

    /**
     * The write order must match the reads exactly, since all seven entries share one adapter
     * type.
     */
    static void writeToParcel(PriceList value, Parcel dest, int flags) {
        Utils.writeNullable(value.getAveragePrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getExtraCharge(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getBasePrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getCleanupFee(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getHostSourceSavings(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getCouponSavings(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getSecurityDeposit(), dest, flags, StaticAdapters.LONG_ADAPTER);
    }
}
