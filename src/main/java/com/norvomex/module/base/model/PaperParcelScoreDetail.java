/*
 * Writes a ScoreDetail to a Parcel as its show string followed by its score as a nullable Integer,
 * and the creator reads the two back in that order and sets them on a new ScoreDetail.
 * PaperParcelReviewDetail carries lists of these entries.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.Utils;
import paperparcel.internal.StaticAdapters;

/**
 * Paper parcelable applied to score detail
 */
final class PaperParcelScoreDetail {
  static final Parcelable.Creator<ScoreDetail> CREATOR =
          new Parcelable.Creator() {
            @Override
            public ScoreDetail createFromParcel(Parcel source) {
              return readScoreDetail(source);
            }

            @Override
            public ScoreDetail[] newArray(int size) {
              return newScoreDetailArray(size);
            }

            // The string is read before the integer because writeToParcel writes them in that
            // order; reading score first would misread both values.
            public ScoreDetail readScoreDetail(Parcel source) {
              String show = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              Integer score = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              ScoreDetail scoreDetail = new ScoreDetail();
              scoreDetail.setShow(show);
              scoreDetail.setScore(score);
              return scoreDetail;
            }

            public ScoreDetail[] newScoreDetailArray(int size) {
              return new ScoreDetail[size];
            }
          };

  static void writeToParcel(ScoreDetail value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), dest, flags);
    Utils.writeNullable(value.getScore(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
