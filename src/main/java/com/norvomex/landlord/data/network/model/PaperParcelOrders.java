/*
 * Converts Orders objects to and from an Android Parcel. writeToParcel walks the Orders getters.
 * CREATOR's createFromParcel builds an empty Orders and fills it through the matching setters,
 * reading values in exactly the order they were written. A Parcel has no field names, so adding,
 * removing or reordering a field on only one side shifts every later value. Nested objects and
 * lists go through the static adapters declared at the top, which both directions share.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvomex.module.base.model.Layout;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelOrders {

    /**
     * Nested Layout values are handled by Layout's own CREATOR.
     */
    static final TypeAdapter<Layout> layoutAdapter =
            new ParcelableAdapter<>(Layout.CREATOR);

    /**
     * Adapter for the area field, which holds a single City.
     */
    static final TypeAdapter<City> cityAdapter =
            new ParcelableAdapter<>(null);

    static final TypeAdapter<ShowValue> showValueAdapter =
            new ParcelableAdapter<>(null);

    /**
     * List adapter for demand, which calls showValueAdapter for each element.
     */
    static final TypeAdapter<List<ShowValue>> showValueListAdapter =
            new ListAdapter<>(showValueAdapter);

    static final TypeAdapter<PriceNightTotal> priceNightTotalAdapter =
            new ParcelableAdapter<>(null);

    /**
     * List adapter for basePriceDetail, one PriceNightTotal per element.
     */
    static final TypeAdapter<List<PriceNightTotal>> priceNightTotalListAdapter =
            new ListAdapter<>(priceNightTotalAdapter);

    /**
     * List adapter for declineReasonList; each String element goes through the shared string
     * adapter.
     */
    static final TypeAdapter<List<String>> declineReasonListAdapter =
            new ListAdapter<>(StaticAdapters.STRING_ADAPTER);

    /**
     * Adapter for the single priceDetail object.
     */
    static final TypeAdapter<PriceList> priceListAdapter =
            new ParcelableAdapter<>(null);

    /**
     * One adapter serves both guestReview and hostReview, so only their position in the stream
     * tells them apart.
     */
    static final TypeAdapter<Review> reviewAdapter =
            new ParcelableAdapter<>(null);

    static final TypeAdapter<PayInfo> payInfoAdapter =
            new ParcelableAdapter<>(null);

    /**
     * List adapter for payments, which calls payInfoAdapter for each element.
     */
    static final TypeAdapter<List<PayInfo>> payInfoListAdapter =
            new ListAdapter<>(payInfoAdapter);

    static final Parcelable.Creator<Orders> CREATOR = new Parcelable.Creator<Orders>() {
        @Override
        public Orders createFromParcel(Parcel source) {
            // Orders starts empty and is filled by setters, so a field that is not read here keeps
            // whatever the no-argument constructor gives it.
            Orders orders = new Orders();
            // Boxed numbers and lists go through readNullable with their adapter, and strings use
            // the string adapter directly; each call must match its counterpart in writeToParcel.
            orders.setReservationId(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            orders.setConfirmationCode(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setStatus(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            orders.setCheckInDate(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setCheckOutDate(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setCheckInTime(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setCheckOutTime(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setNights(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            orders.setNumberOfGuests(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            // price is read as a Long, while nights and guest counts are Integers. The adapter
            // type must match the one used when writing, or this value and every later one are
            // misread.
            orders.setPrice(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            orders.setName(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setBookingId(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            orders.setCoverPhoto(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setRoomType(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            // layout, area, priceDetail and both reviews are read with the bare adapter and no
            // readNullable wrapper, matching how writeToParcel writes them.
            orders.setLayout(layoutAdapter.readFromParcel(source));
            orders.setPersonCapacity(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            orders.setArea(cityAdapter.readFromParcel(source));
            // lng and lat are floats; longitude and latitude further down are separate double
            // fields with their own adapter.
            orders.setLng(Utils.readNullable(source, StaticAdapters.FLOAT_ADAPTER));
            orders.setLat(Utils.readNullable(source, StaticAdapters.FLOAT_ADAPTER));
            orders.setStreet(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setEstate(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setBuilding(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setGuestName(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setGuestId(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            orders.setGuestProfilePhotoUrl(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setGuestIsVerified(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            // demand is a nullable list of ShowValue entries read through showValueListAdapter.
            orders.setDemand(Utils.readNullable(source, showValueListAdapter));
            orders.setCustomAgreement(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setLeaveWord(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            orders.setExtraGuests(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            orders.setExtraFee(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            orders.setAveragePrice(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            orders.setBasePriceDetail(Utils.readNullable(source, priceNightTotalListAdapter));
            orders.setCleanFee(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            orders.setSecurityDeposit(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            orders.setDiscount(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            orders.setCancelReason(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            // declineReasonList is a nullable list of strings.
            orders.setDeclineReasonList(Utils.readNullable(source, declineReasonListAdapter));
            orders.setPriceDetail(priceListAdapter.readFromParcel(source));
            orders.setGuestReviewed(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            // guestReview is read before hostReview, as in writeToParcel; swapping only one side
            // would put the guest's review into the host field.
            orders.setGuestReview(reviewAdapter.readFromParcel(source));
            orders.setHostReviewed(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            orders.setHostReview(reviewAdapter.readFromParcel(source));
            orders.setPendingBeganAt(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            // payments is a nullable list of PayInfo read through payInfoListAdapter.
            orders.setPayments(Utils.readNullable(source, payInfoListAdapter));
            orders.setExpireAt(Utils.readNullable(source, StaticAdapters.LONG_ADAPTER));
            orders.setLongitude(Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER));
            orders.setLatitude(Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER));
            orders.setItemViewType(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            orders.setOrderTotal(Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER));
            return orders;
        }

        @Override
        public Orders[] newArray(int size) {
            return new Orders[size];
        }
    };

    /**
     * Writes every field in the order createFromParcel reads it, with the same adapter on both
     * sides; for example, price uses LONG_ADAPTER in both methods.
     */
    static void writeToParcel(Orders value, Parcel dest, int flags) {
        Utils.writeNullable(value.getReservationId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getConfirmationCode(), dest, flags);
        Utils.writeNullable(value.getStatus(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInDate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutDate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInTime(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutTime(), dest, flags);
        Utils.writeNullable(value.getNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getNumberOfGuests(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
        Utils.writeNullable(value.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoverPhoto(), dest, flags);
        Utils.writeNullable(value.getRoomType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        // Written without a null wrapper, like the other single nested objects area, priceDetail
        // and the two reviews.
        layoutAdapter.writeToParcel(value.getLayout(), dest, flags);
        Utils.writeNullable(value.getPersonCapacity(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        cityAdapter.writeToParcel(value.getArea(), dest, flags);
        Utils.writeNullable(value.getLng(), dest, flags, StaticAdapters.FLOAT_ADAPTER);
        Utils.writeNullable(value.getLat(), dest, flags, StaticAdapters.FLOAT_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getStreet(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEstate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBuilding(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestName(), dest, flags);
        Utils.writeNullable(value.getGuestId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestProfilePhotoUrl(), dest, flags);
        Utils.writeNullable(value.getGuestIsVerified(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getDemand(), dest, flags, showValueListAdapter);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCustomAgreement(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLeaveWord(), dest, flags);
        Utils.writeNullable(value.getExtraGuests(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getExtraFee(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getAveragePrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getBasePriceDetail(), dest, flags, priceNightTotalListAdapter);
        Utils.writeNullable(value.getCleanFee(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getSecurityDeposit(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getDiscount(), dest, flags, StaticAdapters.LONG_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCancelReason(), dest, flags);
        Utils.writeNullable(value.getDeclineReasonList(), dest, flags, declineReasonListAdapter);
        priceListAdapter.writeToParcel(value.getPriceDetail(), dest, flags);
        Utils.writeNullable(value.getGuestReviewed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        // guestReview must come before hostReview here, as in createFromParcel.
        reviewAdapter.writeToParcel(value.getGuestReview(), dest, flags);
        Utils.writeNullable(value.getHostReviewed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        reviewAdapter.writeToParcel(value.getHostReview(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPendingBeganAt(), dest, flags);
        Utils.writeNullable(value.getPayments(), dest, flags, payInfoListAdapter);
        Utils.writeNullable(value.getExpireAt(), dest, flags, StaticAdapters.LONG_ADAPTER);
        // longitude and latitude use DOUBLE_ADAPTER, while lng and lat above use FLOAT_ADAPTER.
        Utils.writeNullable(value.getLongitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
        Utils.writeNullable(value.getLatitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
        Utils.writeNullable(value.getItemViewType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getOrderTotal(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
