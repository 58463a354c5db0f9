/*
 * Converts Version objects to and from an Android Parcel. writeToParcel writes platform as an int
 * followed by four strings. createFromParcel reads them in the same order and passes them to the
 * Version constructor. The two methods must list the values identically.
 */
package com.norvomex.landlord.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelVersion {

    static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            // platform comes first and is a bare int; the four strings follow in write order.
            int platform = source.readInt();
            String versionCode = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String versionName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String downloadURL = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String versionInfo = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // Constructor arguments follow the read order.
            return new Version(platform, versionCode, versionName, downloadURL, versionInfo);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

    /**
     * The write order here must match createFromParcel: platform, versionCode, versionName,
     * downloadURL, versionInfo.
     */
    static void writeToParcel(Version value, Parcel dest, int flags) {
        dest.writeInt(value.getPlatform());
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getVersionCode(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getVersionName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDownloadURL(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getVersionInfo(), dest, flags);
    }
}
