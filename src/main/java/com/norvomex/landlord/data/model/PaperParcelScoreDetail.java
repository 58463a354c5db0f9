/*
 * Converts a ScoreDetail to and from a Parcel as two fields: the show string, then the score as a
 * nullable Integer. The creator and writeToParcel use that same order, and these elements also
 * appear inside ReviewDetail's score list.
 */
package com.norvomex.landlord.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelScoreDetail {

  static final Parcelable.Creator<ScoreDetail> scoreDetailCreator = new Parcelable.Creator<ScoreDetail>() {
    @Override
    public ScoreDetail createFromParcel(Parcel source) {
      ScoreDetail value = new ScoreDetail();
      value.setShow(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setScore(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      return value;
    }

    @Override
    public ScoreDetail[] newArray(int size) {
      return new ScoreDetail[size];
    }
  };

  /**
   * The score is wrapped in writeNullable, so a null score is restored as null rather than zero.
   */
  static void writeToParcel(ScoreDetail value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), dest, flags);
    Utils.writeNullable(value.getScore(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
