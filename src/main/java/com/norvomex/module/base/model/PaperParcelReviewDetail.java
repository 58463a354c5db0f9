/*
 * Turns a ReviewDetail into an ordered sequence of Parcel values and rebuilds it from one.
 * writeToParcel writes nineteen fields in a fixed order. CREATOR's readReviewDetail reads them
 * back in that same order, then fills a fresh ReviewDetail through its setters. The two static
 * adapters are built once and shared by both directions to carry the list of ScoreDetail entries.
 * Any field added, removed or reordered must change on both sides together, or every later read
 * picks up the wrong value.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.Utils;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.ListAdapter;

import java.util.List;

/**
 * Paper parcelable applied to review detail
 */
final class PaperParcelReviewDetail {
  /**
   * Element adapter for a single ScoreDetail; in this file it is used only inside
   * scoreDetailListAdapter, so each list entry is handled through ScoreDetail's own Parcelable
   * form.
   */
  static final paperparcel.TypeAdapter<ScoreDetail> scoreDetailAdapter =
          new ParcelableAdapter<>(null);
  /**
   * Carries the whole List<ScoreDetail> by applying scoreDetailAdapter to each entry; the same
   * instance serves both readReviewDetail and writeToParcel, so the list layout is identical in
   * both directions.
   */
  static final paperparcel.TypeAdapter<List<ScoreDetail>> scoreDetailListAdapter =
          new ListAdapter<>(scoreDetailAdapter);
  /**
   * Creator used by the Parcelable machinery; createFromParcel and newArray only forward to the
   * two helper methods declared inside this same anonymous class.
   */
  static final Parcelable.Creator<ReviewDetail> CREATOR =
          new Parcelable.Creator() {
            @Override
            public ReviewDetail createFromParcel(Parcel source) {
              return readReviewDetail(source);
            }

            @Override
            public ReviewDetail[] newArray(int size) {
              return newReviewDetailArray(size);
            }

            // Every value is read into a local first and the object is built only afterwards, so
            // the read order is fixed by these statements alone and must mirror writeToParcel
            // statement for statement.
            public ReviewDetail readReviewDetail(Parcel source) {
              Integer reviewId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              Integer bookingId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              Integer reservationId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              Integer guestId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              String guestName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String guestProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              // The guest star rating is a primitive int read with readInt and carries no null
              // marker, unlike hostReviewStar, which is an Integer read through readNullable;
              // changing this style on only one side shifts every field after it.
              int guestReviewStar = source.readInt();
              String guestReviewAt = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              Integer reviewLikeNum = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              String reviewByGuest = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              // For example, a review with two score entries is written as a single nullable list
              // value whose two elements each pass through scoreDetailAdapter, and it is read back
              // here in that same position, between reviewByGuest and hostId.
              List<ScoreDetail> scoreDetail = Utils.readNullable(source, scoreDetailListAdapter);
              Integer hostId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              String hostName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String hostProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              Integer hostReviewStar = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              String hostReviewAt = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String reviewByHost = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              // isLiked is an Integer flag rather than a boolean; it is read with the integer
              // adapter and passed to setLiked, matching the isLiked() getter used on the write
              // side.
              Integer isLiked = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              String name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              ReviewDetail reviewDetail = new ReviewDetail();
              reviewDetail.setReviewId(reviewId);
              reviewDetail.setBookingId(bookingId);
              reviewDetail.setReservationId(reservationId);
              reviewDetail.setGuestId(guestId);
              reviewDetail.setGuestName(guestName);
              reviewDetail.setGuestProfilePhotoUrl(guestProfilePhotoUrl);
              reviewDetail.setGuestReviewStar(guestReviewStar);
              reviewDetail.setGuestReviewAt(guestReviewAt);
              reviewDetail.setReviewLikeNum(reviewLikeNum);
              reviewDetail.setReviewByGuest(reviewByGuest);
              reviewDetail.setScoreDetail(scoreDetail);
              reviewDetail.setHostId(hostId);
              reviewDetail.setHostName(hostName);
              reviewDetail.setHostProfilePhotoUrl(hostProfilePhotoUrl);
              reviewDetail.setHostReviewStar(hostReviewStar);
              reviewDetail.setHostReviewAt(hostReviewAt);
              reviewDetail.setReviewByHost(reviewByHost);
              reviewDetail.setLiked(isLiked);
              reviewDetail.setName(name);
              return reviewDetail;
            }

            public ReviewDetail[] newReviewDetailArray(int size) {
              return new ReviewDetail[size];
            }
          };

  /**
   * Writes the fields in exactly the order readReviewDetail reads them; value must not be null,
   * since every getter is called on it directly.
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
    Utils.writeNullable(value.isLiked(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
  }
}
