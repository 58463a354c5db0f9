/*
 * Converts a Strength to and from an Android Parcel: writeToParcel writes items as a nullable
 * string array and then content, and CREATOR reads the same two values back in that order into a
 * new Strength.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.ArrayAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelStrength {
  static final paperparcel.TypeAdapter<String[]> stringArrayAdapter = new ArrayAdapter<>(String.class, StaticAdapters.STRING_ADAPTER);

  static final Parcelable.Creator<Strength> CREATOR = new Parcelable.Creator<Strength>() {
    @Override public Strength createFromParcel(Parcel in) {
      return readStrength(in);
    }

    @Override public Strength[] newArray(int size) {
      return newStrengthArray(size);
    }

    public Strength readStrength(Parcel in) {
      // Reads must follow the write order in writeToParcel; swapping them would read the content
      // bytes as the array.
      String[] items = Utils.readNullable(in, PaperParcelStrength.stringArrayAdapter);
      String content = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      Strength strength = new Strength();
      strength.setItems(items);
      strength.setContent(content);
      return strength;
    }

    public Strength[] newStrengthArray(int size) {
      return new Strength[size];
    }
  };

  static void writeToParcel(Strength strength, Parcel dest, int flags) {
    // writeNullable records whether items is null, so a null array comes back as null.
    Utils.writeNullable(strength.getItems(), dest, flags, stringArrayAdapter);
    StaticAdapters.STRING_ADAPTER.writeToParcel(strength.getContent(), dest, flags);
  }
}
