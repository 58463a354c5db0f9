package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import static paperparcel.a.d.x;

/**
 * Three strings go through x in title, description, icon order, and both directions must keep that
 * order.
 */
final class PaperParcelLandMark {

  static final Parcelable.Creator<LandMark> CREATOR = new Parcelable.Creator<LandMark>() {
    @Override
    public LandMark createFromParcel(Parcel source) {
      String title = x.a(source);
      String description = x.a(source);
      String icon = x.a(source);
      // Fields are set through setters after construction, so LandMark needs a no-argument
      // constructor.
      LandMark __result = new LandMark();
      __result.setTitle(title);
      __result.setDescription(description);
      __result.setIcon(icon);
      return __result;
    }

    @Override
    public LandMark[] newArray(int size) {
      return new LandMark[size];
    }
  };

  static void writeToParcel(LandMark value, Parcel dest, int flags) {
    x.a(value.getTitle(), dest, flags);
    x.a(value.getDescription(), dest, flags);
    x.a(value.getIcon(), dest, flags);
  }
}
