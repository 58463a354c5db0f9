package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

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

            // Reads show and then score, the same order writeToParcel writes them in.
            public ScoreDetail readScoreDetail(Parcel source) {
              String show = paperparcel.a.d.x.a(source);
              Integer score = paperparcel.a.e.a(source, paperparcel.a.d.a);
              ScoreDetail scoreDetail = new ScoreDetail();
              scoreDetail.setShow(show);
              scoreDetail.setScore(score);
              return scoreDetail;
            }

            public ScoreDetail[] newScoreDetailArray(int size) {
              return new ScoreDetail[size];
            }
          };

  /**
   * Keep this order in step with readScoreDetail. ScoreDetail lists inside ReviewDetail depend on
   * each element taking exactly these two slots.
   */
  static void writeToParcel(ScoreDetail value, Parcel dest, int flags) {
    paperparcel.a.d.x.a(value.getShow(), dest, flags);
    paperparcel.a.e.a(value.getScore(), dest, flags, paperparcel.a.d.a);
  }
}
