/*
 * Parcels a Version as a primitive int platform followed by four strings, and rebuilds it through
 * its five-argument constructor. Reads in readVersion follow the exact order of the writes in
 * writeToParcel.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.StaticAdapters;

/**
 * Paper parcelable applied to version
 */
final class PaperParcelVersion {
  static final Parcelable.Creator<Version> CREATOR =
          new Parcelable.Creator() {
            @Override
            public Version createFromParcel(Parcel source) {
              return readVersion(source);
            }

            @Override
            public Version[] newArray(int size) {
              return newVersionArray(size);
            }

            public Version readVersion(Parcel source) {
              // platform is a plain int with no null marker, written with writeInt and read with
              // readInt; the four strings that follow are versionCode, versionName, downloadURL
              // and versionInfo, in constructor order.
              int platform = source.readInt();
              String versionCode = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String versionName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String downloadURL = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String versionInfo = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              return new Version(platform, versionCode, versionName, downloadURL, versionInfo);
            }

            public Version[] newVersionArray(int size) {
              return new Version[size];
            }
          };

  /**
   * value must not be null; getPlatform's result is written as a primitive int, so the read side
   * must start with readInt.
   */
  static void writeToParcel(Version value, Parcel dest, int flags) {
    dest.writeInt(value.getPlatform());
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getVersionCode(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getVersionName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDownloadURL(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getVersionInfo(), dest, flags);
  }
}
