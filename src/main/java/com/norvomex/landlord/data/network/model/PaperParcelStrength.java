package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.a_2;
import paperparcel.a.e;
import paperparcel.a.f;

final class PaperParcelStrength {
  /**
   * One shared adapter for the items array, reused for reading and writing.
   */
  static final paperparcel.a_2<String[]> stringArrayAdapter = new a_2<>(String.class, e.x);

  static final Parcelable.Creator<Strength> CREATOR = new Parcelable.Creator<Strength>() {
    @Override public Strength createFromParcel(Parcel in) {
      return readStrength(in);
    }

    @Override public Strength[] newArray(int size) {
      return newStrengthArray(size);
    }

    public Strength readStrength(Parcel in) {
      // Fields are read in the order writeToParcel wrote them, items before content; changing
      // either order misaligns the parcel.
      String[] items = f.a(in, PaperParcelStrength.stringArrayAdapter);
      String content = e.x.a(in);
      Strength strength = new Strength();
      strength.setItems(items);
      strength.setContent(content);
      return strength;
    }

    public Strength[] newStrengthArray(int size) {
      return new Strength[size];
    }
  };

  /**
   * Writes items and then content with the same adapters the creator reads with, so both sides
   * must change together.
   */
  static void writeToParcel(Strength strength, Parcel dest, int flags) {
    f.a(strength.getItems(), dest, flags, stringArrayAdapter);
    e.x.a(strength.getContent(), dest, flags);
  }
}
