package com.norvomex.module.base.model.network;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcelable support for DiscountCoupon; the field order written in writeToParcel must match the
 * order read in readFromParcel exactly, since a parcel carries no field names.
 */
final class PaperParcelDiscountCoupon {

    static final Parcelable.Creator<DiscountCoupon> CREATOR = new Parcelable.Creator<DiscountCoupon>() {
        @Override
        public DiscountCoupon createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public DiscountCoupon[] newArray(int size) {
            return newTypedArray(size);
        }

        public DiscountCoupon readFromParcel(Parcel source) {
            // Boxed fields go through e.a with a per-type adapter, so a null value survives the
            // round trip; the field order here mirrors writeToParcel.
            Integer v_couponId = e.a(source, d.a);
            String v_title = d.x.a(source);
            Integer v_savingType = e.a(source, d.a);
            String v_description = d.x.a(source);
            Long v_savingsTotal = e.a(source, d.e);
            Integer v_savingsPercent = e.a(source, d.a);
            Long v_minTripCost = e.a(source, d.e);
            Long v_maxSavings = e.a(source, d.e);
            String v_activeDate = d.x.a(source);
            String v_expiresAfter = d.x.a(source);
            Integer v_status = e.a(source, d.a);
            Integer v_used = e.a(source, d.a);
            String v_requiredTargetCity = d.x.a(source);
            // dataType is read as a bare int with no null marker, matching the plain writeInt on
            // the write side.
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
     * Write order must stay in step with readFromParcel; adding or moving a field means changing
     * both places the same way.
     */
    static void writeToParcel(DiscountCoupon value, Parcel dest, int flags) {
        e.a(value.getCouponId(), dest, flags, d.a);
        d.x.a(value.getTitle(), dest, flags);
        e.a(value.getSavingType(), dest, flags, d.a);
        d.x.a(value.getDescription(), dest, flags);
        e.a(value.getSavingsTotal(), dest, flags, d.e);
        e.a(value.getSavingsPercent(), dest, flags, d.a);
        e.a(value.getMinTripCost(), dest, flags, d.e);
        e.a(value.getMaxSavings(), dest, flags, d.e);
        d.x.a(value.getActiveDate(), dest, flags);
        d.x.a(value.getExpiresAfter(), dest, flags);
        e.a(value.getStatus(), dest, flags, d.a);
        // isUsed is written with the Integer adapter d.a and read back into setUsed, so its type
        // must stay Integer for the two sides to agree.
        e.a(value.isUsed(), dest, flags, d.a);
        d.x.a(value.getRequiredTargetCity(), dest, flags);
        // A primitive int is written here, so getDataType cannot be null at this point.
        dest.writeInt(value.getDataType());
    }
}
