/*
 * Moves a MessageConversation between an object and a Parcel, covering 20 fields: ids, names,
 * status values, dates held as strings and a read marker. writeToParcel writes the fields in a
 * fixed order. createFromParcel reads them back in that order into locals, then fills a new
 * MessageConversation through setters. Integer and Boolean fields pass through the nullable
 * helpers so that null survives the round trip, while strings go through STRING_ADAPTER.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

import static paperparcel.internal.StaticAdapters.STRING_ADAPTER;

final class PaperParcelMessageConversation {

  static final Parcelable.Creator<MessageConversation> CREATOR = new Parcelable.Creator<MessageConversation>() {
    @Override
    public MessageConversation createFromParcel(Parcel source) {
      Integer conversationId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer systemNotice = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer guestId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer hostId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String nickname = STRING_ADAPTER.readFromParcel(source);
      String profilePhoto = STRING_ADAPTER.readFromParcel(source);
      Integer status = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String statusLabel = STRING_ADAPTER.readFromParcel(source);
      Integer bookingId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String bookingName = STRING_ADAPTER.readFromParcel(source);
      String checkInDate = STRING_ADAPTER.readFromParcel(source);
      String checkOutDate = STRING_ADAPTER.readFromParcel(source);
      Integer reservationId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String updatedAt = STRING_ADAPTER.readFromParcel(source);
      String lastNoticeContent = STRING_ADAPTER.readFromParcel(source);
      String lastNoticeDate = STRING_ADAPTER.readFromParcel(source);
      // read is the one Boolean field and uses BOOLEAN_ADAPTER on both sides; every other
      // non-string field uses INTEGER_ADAPTER. Pairing a field with a different adapter on either
      // side would misread that field and everything after it.
      Boolean read = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
      String bookingCoverPhoto = STRING_ADAPTER.readFromParcel(source);
      Integer guestHostHadPayment = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String lastMsg = STRING_ADAPTER.readFromParcel(source);
      // All 20 values are read before the object is built, so the setters below can be reordered
      // without changing the parcel format.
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

  /**
   * Each line here pairs with the read at the same position in createFromParcel. To add a field,
   * add it to both methods at the same place and with the same adapter.
   */
  static void writeToParcel(MessageConversation value, Parcel dest, int flags) {
    Utils.writeNullable(value.getConversationId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    // The value from isSystemNotice, and further down the one from isGuestHostHadPayment, is
    // written with INTEGER_ADAPTER to match the Integer read at the same position.
    Utils.writeNullable(value.isSystemNotice(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getGuestId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getHostId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    STRING_ADAPTER.writeToParcel(value.getNickname(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getProfilePhoto(), dest, flags);
    Utils.writeNullable(value.getStatus(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    STRING_ADAPTER.writeToParcel(value.getStatusLabel(), dest, flags);
    Utils.writeNullable(value.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    STRING_ADAPTER.writeToParcel(value.getBookingName(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getCheckInDate(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getCheckOutDate(), dest, flags);
    Utils.writeNullable(value.getReservationId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    STRING_ADAPTER.writeToParcel(value.getUpdatedAt(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getLastNoticeContent(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getLastNoticeDate(), dest, flags);
    Utils.writeNullable(value.isRead(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    STRING_ADAPTER.writeToParcel(value.getBookingCoverPhoto(), dest, flags);
    Utils.writeNullable(value.isGuestHostHadPayment(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    STRING_ADAPTER.writeToParcel(value.getLastMsg(), dest, flags);
  }
}
