package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Paper parcelable applied to review detail
 */
final class PaperParcelReviewDetail {
  /**
   * Built with null, so no delegate adapter is passed in for ScoreDetail elements.
   */
  static final paperparcel.a_2<ScoreDetail> scoreDetailAdapter =
          new paperparcel.a.b_2<>(null);
  /**
   * List adapter wraps the ScoreDetail adapter; one instance is shared by the reader and the
   * writer so both handle the list the same way.
   */
  static final paperparcel.a_2<List<ScoreDetail>> scoreDetailListAdapter =
          new paperparcel.a.a_2<>(scoreDetailAdapter);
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

            // Fields are read in exactly the order writeToParcel writes them. A Parcel has no
            // field names, so adding, removing or reordering a field on one side only makes every
            // later read consume the wrong bytes.
            public ReviewDetail readReviewDetail(Parcel source) {
              Integer reviewId = paperparcel.a.e.a(source, paperparcel.a.d.a);
              Integer bookingId = paperparcel.a.e.a(source, paperparcel.a.d.a);
              Integer reservationId = paperparcel.a.e.a(source, paperparcel.a.d.a);
              Integer guestId = paperparcel.a.e.a(source, paperparcel.a.d.a);
              String guestName = paperparcel.a.d.x.a(source);
              String guestProfilePhotoUrl = paperparcel.a.d.x.a(source);
              // guestReviewStar is a primitive int read with readInt and has no null wrapper,
              // unlike hostReviewStar, which goes through the boxed Integer path below. Changing
              // either one's type means changing both the read and the write.
              int guestReviewStar = source.readInt();
              String guestReviewAt = paperparcel.a.d.x.a(source);
              Integer reviewLikeNum = paperparcel.a.e.a(source, paperparcel.a.d.a);
              String reviewByGuest = paperparcel.a.d.x.a(source);
              // The list must sit between reviewByGuest and hostId on both sides.
              List<ScoreDetail> scoreDetail = paperparcel.a.e.a(source, scoreDetailListAdapter);
              Integer hostId = paperparcel.a.e.a(source, paperparcel.a.d.a);
              String hostName = paperparcel.a.d.x.a(source);
              String hostProfilePhotoUrl = paperparcel.a.d.x.a(source);
              Integer hostReviewStar = paperparcel.a.e.a(source, paperparcel.a.d.a);
              String hostReviewAt = paperparcel.a.d.x.a(source);
              String reviewByHost = paperparcel.a.d.x.a(source);
              Integer isLiked = paperparcel.a.e.a(source, paperparcel.a.d.a);
              String name = paperparcel.a.d.x.a(source);
              // Setters run only after every read, so the object is never built from a partly
              // consumed parcel.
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
   * Writes the fields in the same sequence readReviewDetail reads them; keep the two lists in
   * lockstep.
   */
  static void writeToParcel(ReviewDetail value, Parcel dest, int flags) {
    paperparcel.a.e.a(value.getReviewId(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.e.a(value.getBookingId(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.e.a(value.getReservationId(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.e.a(value.getGuestId(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(value.getGuestName(), dest, flags);
    paperparcel.a.d.x.a(value.getGuestProfilePhotoUrl(), dest, flags);
    // getGuestReviewStar() is written as a primitive int, matching the readInt on the reading
    // side.
    dest.writeInt(value.getGuestReviewStar());
    paperparcel.a.d.x.a(value.getGuestReviewAt(), dest, flags);
    paperparcel.a.e.a(value.getReviewLikeNum(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(value.getReviewByGuest(), dest, flags);
    paperparcel.a.e.a(value.getScoreDetail(), dest, flags, scoreDetailListAdapter);
    paperparcel.a.e.a(value.getHostId(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(value.getHostName(), dest, flags);
    paperparcel.a.d.x.a(value.getHostProfilePhotoUrl(), dest, flags);
    paperparcel.a.e.a(value.getHostReviewStar(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(value.getHostReviewAt(), dest, flags);
    paperparcel.a.d.x.a(value.getReviewByHost(), dest, flags);
    paperparcel.a.e.a(value.isLiked(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(value.getName(), dest, flags);
  }
}
