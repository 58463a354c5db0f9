/*
 * Converts ScoreDetail objects to and from an Android Parcel by writing the show string followed
 * by a nullable Float score. It reads them back in that order into a new ScoreDetail through its
 * setters.
 */
package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelScoreDetail {

  static final Parcelable.Creator<ScoreDetail> CREATOR = new Parcelable.Creator<ScoreDetail>() {
    @Override public ScoreDetail[] newArray(int size) {
      return newScoreDetailArray(size);
    }

    @Override public ScoreDetail createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    public ScoreDetail readFromParcel(Parcel source) {
      String show = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // The score is read through the nullable helper to match writeNullable in writeToParcel, so
      // a missing score comes back as null rather than 0.
      Float score = Utils.readNullable(source, StaticAdapters.FLOAT_ADAPTER);
      ScoreDetail detail = new ScoreDetail();
      detail.setShow(show);
      detail.setScore(score);
      return detail;
    }

    public ScoreDetail[] newScoreDetailArray(int size) {
      return new ScoreDetail[size];
    }
  };

  static void writeToParcel(ScoreDetail value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), dest, flags);
    Utils.writeNullable(value.getScore(), dest, flags, StaticAdapters.FLOAT_ADAPTER);
  }
}
