/*
 * Converts PayInfo objects to and from an Android Parcel. createFromParcel creates an empty
 * PayInfo and fills it through setters, reading in the order writeToParcel wrote: three strings, a
 * nullable Long price, a nullable Integer payType, then the note string. Any change to one
 * method's order must be copied to the other.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelPayInfo {

    static final Parcelable.Creator<PayInfo> CREATOR = new Parcelable.Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel source) {
            // Built with the no-argument constructor; each setter consumes the next value from the
            // stream.
            PayInfo payInfo = new PayInfo();
            payInfo.setPayAt(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            payInfo.setPayMethod(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            payInfo.setPaySn(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            // price uses LONG_ADAPTER and payType uses INTEGER_ADAPTER; swapping adapters would
            // misread these values and everything after them.
            payInfo.setPrice(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            payInfo.setPayType(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            payInfo.setNote(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            return payInfo;
        }

        @Override
        public PayInfo[] newArray(int size) {
            // For size 3 this returns three null slots.
            return new PayInfo[size];
        }
    };

    /**
     * Writes in the same order createFromParcel reads, so the note string comes last.
     */
    static void writeToParcel(PayInfo value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPayAt(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPayMethod(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPaySn(), dest, flags);
        Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getPayType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getNote(), dest, flags);
    }
}
