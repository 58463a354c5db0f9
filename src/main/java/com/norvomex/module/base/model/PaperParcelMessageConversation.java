package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

import static paperparcel.a.d.x;

/**
 * Fields must be written and read in the same sequence with the same adapter per field.
 */
final class PaperParcelMessageConversation {

  static final Parcelable.Creator<MessageConversation> CREATOR = new Parcelable.Creator<MessageConversation>() {
    @Override
    public MessageConversation createFromParcel(Parcel source) {
      Integer conversationId = e.a(source, d.a);
      Integer systemNotice = e.a(source, d.a);
      Integer guestId = e.a(source, d.a);
      Integer hostId = e.a(source, d.a);
      String nickname = x.a(source);
      String profilePhoto = x.a(source);
      Integer status = e.a(source, d.a);
      String statusLabel = x.a(source);
      Integer bookingId = e.a(source, d.a);
      String bookingName = x.a(source);
      String checkInDate = x.a(source);
      String checkOutDate = x.a(source);
      Integer reservationId = e.a(source, d.a);
      String updatedAt = x.a(source);
      String lastNoticeContent = x.a(source);
      String lastNoticeDate = x.a(source);
      // read is the only Boolean and uses d.b; every other non-string field uses d.a.
      Boolean read = e.a(source, d.b);
      String bookingCoverPhoto = x.a(source);
      Integer guestHostHadPayment = e.a(source, d.a);
      String lastMsg = x.a(source);
      MessageConversation __result = new MessageConversation();
      __result.setConversationId(conversationId);
      __result.setSystemNotice(systemNotice);
      __result.setGuestId(guestId);
      __result.setHostId(hostId);
      __result.setNickname(nickname);
      __result.setProfilePhoto(profilePhoto);
      __result.setStatus(status);
      __result.setStatusLabel(statusLabel);
      __result.setBookingId(bookingId);
      __result.setBookingName(bookingName);
      __result.setCheckInDate(checkInDate);
      __result.setCheckOutDate(checkOutDate);
      __result.setReservationId(reservationId);
      __result.setUpdatedAt(updatedAt);
      __result.setLastNoticeContent(lastNoticeContent);
      __result.setLastNoticeDate(lastNoticeDate);
      __result.setRead(read);
      __result.setBookingCoverPhoto(bookingCoverPhoto);
      __result.setGuestHostHadPayment(guestHostHadPayment);
      __result.setLastMsg(lastMsg);
      return __result;
    }

    @Override
    public MessageConversation[] newArray(int size) {
      return new MessageConversation[size];
    }
  };

  static void writeToParcel(MessageConversation value, Parcel dest, int flags) {
    e.a(value.getConversationId(), dest, flags, d.a);
    // systemNotice is read back as Integer, so isSystemNotice is passed through the Integer
    // adapter d.a.
    e.a(value.isSystemNotice(), dest, flags, d.a);
    e.a(value.getGuestId(), dest, flags, d.a);
    e.a(value.getHostId(), dest, flags, d.a);
    x.a(value.getNickname(), dest, flags);
    x.a(value.getProfilePhoto(), dest, flags);
    e.a(value.getStatus(), dest, flags, d.a);
    x.a(value.getStatusLabel(), dest, flags);
    e.a(value.getBookingId(), dest, flags, d.a);
    x.a(value.getBookingName(), dest, flags);
    x.a(value.getCheckInDate(), dest, flags);
    x.a(value.getCheckOutDate(), dest, flags);
    e.a(value.getReservationId(), dest, flags, d.a);
    x.a(value.getUpdatedAt(), dest, flags);
    x.a(value.getLastNoticeContent(), dest, flags);
    x.a(value.getLastNoticeDate(), dest, flags);
    e.a(value.isRead(), dest, flags, d.b);
    x.a(value.getBookingCoverPhoto(), dest, flags);
    // Like systemNotice, guestHostHadPayment goes through d.a and comes back as Integer.
    e.a(value.isGuestHostHadPayment(), dest, flags, d.a);
    x.a(value.getLastMsg(), dest, flags);
  }
}
