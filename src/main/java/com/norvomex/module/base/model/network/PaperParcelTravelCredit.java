package com.norvomex.module.base.model.network;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcelable support for TravelCredit; fields are written and read positionally, so the two orders
 * must match one for one.
 */
final class PaperParcelTravelCredit {
  static final Parcelable.Creator<TravelCredit> CREATOR = new Parcelable.Creator<TravelCredit>() {
    @Override
    public TravelCredit createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public TravelCredit[] newArray(int size) {
      return newTypedArray(size);
    }

    public TravelCredit readFromParcel(Parcel source) {
      // Every field here is boxed and read through a null-aware adapter, so any of them may come
      // back null.
      Integer v_fromRec = e.a(source, d.a);
      Integer v_creditId = e.a(source, d.a);
      Integer v_userId = e.a(source, d.a);
      String v_createdAt = d.x.a(source);
      String v_updatedAt = d.x.a(source);
      String v_expireAt = d.x.a(source);
      Long v_totalBalance = e.a(source, d.e);
      Long v_remainingBalance = e.a(source, d.e);
      Integer v_creditType = e.a(source, d.a);
      Integer v_hasExpired = e.a(source, d.a);
      TravelCredit credit = new TravelCredit();
      credit.setFromRec(v_fromRec);
      credit.setCreditId(v_creditId);
      credit.setUserId(v_userId);
      credit.setCreatedAt(v_createdAt);
      credit.setUpdatedAt(v_updatedAt);
      credit.setExpireAt(v_expireAt);
      credit.setTotalBalance(v_totalBalance);
      credit.setRemainingBalance(v_remainingBalance);
      credit.setCreditType(v_creditType);
      credit.setHasExpired(v_hasExpired);
      return credit;
    }

    public TravelCredit[] newTypedArray(int size) {
      return new TravelCredit[size];
    }
  };

  /**
   * The sequence below mirrors readFromParcel; the Long fields use d.e and the Integer fields use
   * d.a on both sides.
   */
  static void writeToParcel(TravelCredit value, Parcel dest, int flags) {
    e.a(value.getFromRec(), dest, flags, d.a);
    e.a(value.getCreditId(), dest, flags, d.a);
    e.a(value.getUserId(), dest, flags, d.a);
    d.x.a(value.getCreatedAt(), dest, flags);
    d.x.a(value.getUpdatedAt(), dest, flags);
    d.x.a(value.getExpireAt(), dest, flags);
    e.a(value.getTotalBalance(), dest, flags, d.e);
    e.a(value.getRemainingBalance(), dest, flags, d.e);
    e.a(value.getCreditType(), dest, flags, d.a);
    e.a(value.getHasExpired(), dest, flags, d.a);
  }
}
