/*
 * Flattens a DiscountCoupon into an Android Parcel and rebuilds it, one field at a time, with
 * PaperParcel's adapters. writeToParcel emits fourteen values in a fixed sequence. The CREATOR's
 * readFromParcel consumes them in that same sequence, then creates an empty coupon and fills it
 * through its setters. Boxed numbers pass through the nullable helpers, strings go straight to the
 * string adapter, and the data type travels as a bare int.
 */
package com.norvomex.module.base.model.network;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelDiscountCoupon {

    static final Parcelable.Creator<DiscountCoupon> CREATOR = new Parcelable.Creator<DiscountCoupon>() {
        // Hands all decoding to readFromParcel below.
        @Override
        public DiscountCoupon createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        // Returns an array of the requested length with every slot null; a negative size throws
        // NegativeArraySizeException.
        @Override
        public DiscountCoupon[] newArray(int size) {
            return newTypedArray(size);
        }

        // Reads every value before the coupon is constructed, in exactly the order writeToParcel
        // wrote them. A Parcel carries no field names, so moving or dropping one read shifts every
        // later one. For example, the title would then be decoded from the bytes written for the
        // saving type.
        public DiscountCoupon readFromParcel(Parcel source) {
            Integer v_couponId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String v_title = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer v_savingType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String v_description = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Long v_savingsTotal = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
            Integer v_savingsPercent = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Long v_minTripCost = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
            Long v_maxSavings = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
            String v_activeDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_expiresAfter = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer v_status = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer v_used = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String v_requiredTargetCity = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // Read with readInt and no presence marker, matching the plain writeInt on the write
            // side, so this field cannot come back null.
            int v_dataType = source.readInt();
            DiscountCoupon coupon = new DiscountCoupon();
            coupon.setCouponId(v_couponId);
            coupon.setTitle(v_title);
            coupon.setSavingType(v_savingType);
            coupon.setDescription(v_description);
            coupon.setSavingsTotal(v_savingsTotal);
            coupon.setSavingsPercent(v_savingsPercent);
            coupon.setMinTripCost(v_minTripCost);
            coupon.setMaxSavings(v_maxSavings);
            coupon.setActiveDate(v_activeDate);
            coupon.setExpiresAfter(v_expiresAfter);
            coupon.setStatus(v_status);
            coupon.setUsed(v_used);
            coupon.setRequiredTargetCity(v_requiredTargetCity);
            coupon.setDataType(v_dataType);
            return coupon;
        }

        public DiscountCoupon[] newTypedArray(int size) {
            return new DiscountCoupon[size];
        }
    };

    /**
     * Writes the fourteen values in the order readFromParcel expects. Any field added here needs a
     * matching read at the same position. value must be non-null, because its getters are called
     * without a check.
     */
    static void writeToParcel(DiscountCoupon value, Parcel dest, int flags) {
        // writeNullable records whether the value is present before writing it, and readNullable
        // checks that first. A null couponId therefore round-trips as null instead of being read
        // as a number.
        Utils.writeNullable(value.getCouponId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
        Utils.writeNullable(value.getSavingType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDescription(), dest, flags);
        Utils.writeNullable(value.getSavingsTotal(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getSavingsPercent(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getMinTripCost(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getMaxSavings(), dest, flags, StaticAdapters.LONG_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getActiveDate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getExpiresAfter(), dest, flags);
        Utils.writeNullable(value.getStatus(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        // The getter is named isUsed, but its result goes through the integer adapter, and
        // readFromParcel passes the same Integer to setUsed.
        Utils.writeNullable(value.isUsed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRequiredTargetCity(), dest, flags);
        dest.writeInt(value.getDataType());
    }
}
