/*
 * Turns a ReviewDetail, which holds guest-side and host-side review fields, into a Parcel and
 * back. The creator builds an empty object and fills its nineteen fields through setters, and
 * writeToParcel emits the same fields through getters in the same order. The two lists must stay
 * in step because the Parcel is read purely by position. Score entries are nested ScoreDetail
 * objects, carried as a list through the two adapters declared first.
 */
package com.norvomex.landlord.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelReviewDetail {

  /**
   * Element adapter for one ScoreDetail; it is only used through the list adapter below.
   */
  static final TypeAdapter<ScoreDetail> scoreDetailAdapter = new ParcelableAdapter<>(null);

  /**
   * Wraps the element adapter so a whole List<ScoreDetail> is written and read as one value. Below
   * it is also wrapped in readNullable and writeNullable, so a null list comes back as null rather
   * than as an empty list.
   */
  static final TypeAdapter<List<ScoreDetail>> scoreDetailListAdapter = new ListAdapter<>(scoreDetailAdapter);

  static final Parcelable.Creator<ReviewDetail> reviewDetailCreator = new Parcelable.Creator<ReviewDetail>() {
    @Override
    public ReviewDetail createFromParcel(Parcel source) {
      // A fresh instance from the no-argument constructor; each field is then set in stream order.
      ReviewDetail value = new ReviewDetail();
      value.setReviewId(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setBookingId(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setReservationId(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setGuestId(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setGuestName(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setGuestProfilePhotoUrl(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      // guestReviewStar is read with a bare readInt and no presence marker, unlike hostReviewStar
      // further down; the write side uses writeInt, so both sides move exactly four bytes here.
      value.setGuestReviewStar(source.readInt());
      value.setGuestReviewAt(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setReviewLikeNum(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setReviewByGuest(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setScoreDetail(Utils.readNullable(source, scoreDetailListAdapter));
      value.setHostId(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setHostName(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setHostProfilePhotoUrl(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setHostReviewStar(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setHostReviewAt(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setReviewByHost(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      value.setLiked(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
      value.setName(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
      return value;
    }

    @Override
    public ReviewDetail[] newArray(int size) {
      return new ReviewDetail[size];
    }
  };

  /**
   * Mirrors createFromParcel step for step. For example, the seventh value is guestReviewStar as a
   * raw int and the eleventh is the score list behind a presence marker. Moving any line here
   * without moving its counterpart in the creator makes every later field read the wrong bytes.
   */
  static void writeToParcel(ReviewDetail value, Parcel dest, int flags) {
    Utils.writeNullable(value.getReviewId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getReservationId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getGuestId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestProfilePhotoUrl(), dest, flags);
    dest.writeInt(value.getGuestReviewStar());
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestReviewAt(), dest, flags);
    Utils.writeNullable(value.getReviewLikeNum(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getReviewByGuest(), dest, flags);
    Utils.writeNullable(value.getScoreDetail(), dest, flags, scoreDetailListAdapter);
    Utils.writeNullable(value.getHostId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHostName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHostProfilePhotoUrl(), dest, flags);
    Utils.writeNullable(value.getHostReviewStar(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHostReviewAt(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getReviewByHost(), dest, flags);
    // The liked value comes from isLiked but goes through the Integer adapter, matching setLiked's
    // nullable Integer read in the creator.
    Utils.writeNullable(value.isLiked(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
  }
}
