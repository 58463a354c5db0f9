/*
 * Serialises a TravelCredit into a Parcel and restores it with PaperParcel adapters. writeToParcel
 * emits ten values, and readFromParcel reads them back in the same sequence before filling a fresh
 * TravelCredit through its setters. Every numeric field is boxed and goes through the nullable
 * helpers, so none is written as a bare primitive. The three timestamp fields travel as plain
 * strings.
 */
package com.norvomex.module.base.model.network;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelTravelCredit {
  static final Parcelable.Creator<TravelCredit> CREATOR = new Parcelable.Creator<TravelCredit>() {
    @Override
    public TravelCredit createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    // Returns an array of the requested length with every slot null.
    @Override
    public TravelCredit[] newArray(int size) {
      return newTypedArray(size);
    }

    // Collects all ten values first, then builds the object. The read order must mirror
    // writeToParcel exactly. Swapping creditId and userId, for instance, would raise no error:
    // both are integers, so each would silently receive the other's value.
    public TravelCredit readFromParcel(Parcel source) {
      Integer v_fromRec = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer v_creditId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer v_userId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String v_createdAt = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String v_updatedAt = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String v_expireAt = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // Both balances use the long adapter on each side. Reading one of them with the integer
      // adapter would consume a different number of bytes and misalign every value after it.
      Long v_totalBalance = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Long v_remainingBalance = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Integer v_creditType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer v_hasExpired = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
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
   * Mirror of readFromParcel, value for value. value must be non-null, because its getters are
   * called directly.
   */
  static void writeToParcel(TravelCredit value, Parcel dest, int flags) {
    Utils.writeNullable(value.getFromRec(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getCreditId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getUserId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCreatedAt(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUpdatedAt(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getExpireAt(), dest, flags);
    Utils.writeNullable(value.getTotalBalance(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getRemainingBalance(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getCreditType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getHasExpired(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
