/*
 * Writes a Booking listing into an Android Parcel and rebuilds it with PaperParcel adapters,
 * covering photos, prices, host, review, location, facilities and rules. The static adapters at
 * the top are created once and shared by both directions. The list adapters wrap per-element
 * Parcelable adapters, so nested types such as DescInfo, BedType and Facility are parcelled by
 * their own code. writeToParcel emits seventy-two values and readFromParcel consumes them in the
 * same sequence before filling a new Booking through setters. The two method bodies must therefore
 * stay aligned line for line.
 */
package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvomex.module.base.model.ReviewDetail;

import java.util.List;

import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

@SuppressWarnings("all")
final class PaperParcelBooking {

    /**
     * List elements here use the same string adapter as the single string fields.
     */
    static final paperparcel.TypeAdapter<List<String>> stringListAdapter = new ListAdapter<>(StaticAdapters.STRING_ADAPTER);

    /**
     * Layouts, ReviewDetail and District each use a single-object adapter with no Creator passed.
     * Both methods call these adapters directly, without the readNullable and writeNullable
     * wrapper that the list fields use.
     */
    static final paperparcel.TypeAdapter<Layouts> layoutsAdapter = new ParcelableAdapter<Layouts>(null);

    /**
     * This one DescInfo adapter, through its list form below, serves three separate fields:
     * basicInfo, discounts and landmarks.
     */
    static final paperparcel.TypeAdapter<DescInfo> descInfoAdapter = new ParcelableAdapter<DescInfo>(null);

    static final paperparcel.TypeAdapter<List<DescInfo>> descInfoListAdapter = new ListAdapter<>(descInfoAdapter);

    static final paperparcel.TypeAdapter<BedType> bedTypeAdapter = new ParcelableAdapter<BedType>(null);

    /**
     * List adapter for the bedType field; each element is parcelled through the BedType adapter
     * above.
     */
    static final paperparcel.TypeAdapter<List<BedType>> bedTypeListAdapter = new ListAdapter<>(bedTypeAdapter);

    static final paperparcel.TypeAdapter<StrengthItem> strengthItemAdapter = new ParcelableAdapter<StrengthItem>(null);

    static final paperparcel.TypeAdapter<List<StrengthItem>> strengthItemListAdapter = new ListAdapter<>(strengthItemAdapter);

    static final paperparcel.TypeAdapter<ScoreDetail> scoreDetailAdapter = new ParcelableAdapter<ScoreDetail>(null);

    /**
     * Used only for reviewScoreDetail, and wrapped in the nullable helpers on both sides.
     */
    static final paperparcel.TypeAdapter<List<ScoreDetail>> scoreDetailListAdapter = new ListAdapter<>(scoreDetailAdapter);

    /**
     * ReviewDetail is imported from the parent model package rather than this request package.
     */
    static final paperparcel.TypeAdapter<ReviewDetail> reviewDetailAdapter = new ParcelableAdapter<ReviewDetail>(null);

    static final paperparcel.TypeAdapter<ShowValueInfo> showValueInfoAdapter = new ParcelableAdapter<ShowValueInfo>(null);

    /**
     * Shared by both roomService and houseRules.
     */
    static final paperparcel.TypeAdapter<List<ShowValueInfo>> showValueInfoListAdapter = new ListAdapter<>(showValueInfoAdapter);

    static final paperparcel.TypeAdapter<Facility> facilityAdapter = new ParcelableAdapter<Facility>(null);

    static final paperparcel.TypeAdapter<List<Facility>> facilityListAdapter = new ListAdapter<>(facilityAdapter);

    /**
     * Serves the single area field, which is separate from the province, city and district strings
     * written near the end of the stream.
     */
    static final paperparcel.TypeAdapter<District> districtAdapter = new ParcelableAdapter<District>(null);

    static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Booking[] newArray(int size) {
            return newTypedArray(size);
        }

        // Each local variable is filled in stream order, and the Booking is created only after all
        // seventy-two values are consumed. A read that fails therefore stops before any object
        // exists. If the reads and writes fall out of step, later values are decoded from the
        // wrong bytes. This happens without an error whenever the types happen to line up.
        public Booking readFromParcel(Parcel source) {
            Integer v_bookingId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String v_coverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // photos and tags go straight through the list adapter, not through readNullable. The
            // write side does the same, so both must change together if either does.
            List<String> v_photos = stringListAdapter.readFromParcel(source);
            List<String> v_tags = stringListAdapter.readFromParcel(source);
            String v_name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // totalPrice and totalPriceIgnoreSaving are primitive longs read with readLong. They
            // carry no presence marker and cannot come back null.
            long v_totalPrice = source.readLong();
            long v_totalPriceIgnoreSaving = source.readLong();
            String v_checkInDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_checkOutDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer v_nights = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            // layout is read directly through its adapter, matching the direct write of
            // getLayout().
            Layouts v_layout = layoutsAdapter.readFromParcel(source);
            Integer v_roomType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            // basicInfo, discounts and landmarks share descInfoListAdapter, so only their position
            // tells them apart. Swapping two of these reads would swap the lists with no failure.
            List<DescInfo> v_basicInfo = Utils.readNullable(source, descInfoListAdapter);
            List<BedType> v_bedType = Utils.readNullable(source, bedTypeListAdapter);
            List<DescInfo> v_discounts = Utils.readNullable(source, descInfoListAdapter);
            List<StrengthItem> v_highlightBooking = Utils.readNullable(source, strengthItemListAdapter);
            String v_strength = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer v_hostId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String v_hostName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_hostProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer v_niceHost = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer v_totalEverActiveListing = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String v_answerDuration = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer v_totalHostReviewsReceived = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            // reviewScore is a Float on both sides. The double adapter here would read a different
            // width and misalign every field after it.
            Float v_reviewScore = Utils.readNullable(source, StaticAdapters.FLOAT_ADAPTER);
            Integer v_reviewCount = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            List<ScoreDetail> v_reviewScoreDetail = Utils.readNullable(source, scoreDetailListAdapter);
            // firstReview uses the single-object adapter with no nullable wrapper, matching
            // writeToParcel.
            ReviewDetail v_firstReview = reviewDetailAdapter.readFromParcel(source);
            String v_guestNickname = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_guestProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_reviewCreatedDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer v_usefulCount = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String v_reviewContent = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // Longitude comes before latitude in both directions. Both are Doubles of the same
            // width, so a swap would go unnoticed and would simply exchange the coordinates.
            Double v_longitude = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
            Double v_latitude = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
            List<DescInfo> v_landmarks = Utils.readNullable(source, descInfoListAdapter);
            List<ShowValueInfo> v_roomService = Utils.readNullable(source, showValueInfoListAdapter);
            List<Facility> v_facility = Utils.readNullable(source, facilityListAdapter);
            Integer v_cancelPolicy = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            List<ShowValueInfo> v_houseRules = Utils.readNullable(source, showValueInfoListAdapter);
            String v_customAgreement = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer v_bookmarked = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer v_personCapacity = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer v_bookmarkCount = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String v_businessArea = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Long v_price = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
            Long v_priceForHoliday = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
            // extraPersonCapacity is a bare int and priceForExtraPerson a bare long. Unlike the
            // boxed prices around them, neither can be null after the round trip.
            int v_extraPersonCapacity = source.readInt();
            long v_priceForExtraPerson = source.readLong();
            Long v_cleanupFee = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
            Long v_securityDeposit = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
            String v_description = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_checkInTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_checkInTimeLatest = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_checkOutTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer v_instantBook = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Double v_reservedPercent = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
            Integer v_watchingCount = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer v_showStatistic = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String v_leaveWord = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_detailIntro = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_address = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_nearbyIntro = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // area is decoded as a whole District object through districtAdapter; the province,
            // city and district strings that follow are separate fields.
            District v_area = districtAdapter.readFromParcel(source);
            String v_province = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_city = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_district = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_street = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_estate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String v_building = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // minNights and maxNights are the last two values in the stream, and writeToParcel
            // ends with the same pair.
            Integer v_minNights = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer v_maxNights = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            // Setters run in the same order the values were read; this order does not matter for
            // the stream, only the reads above do.
            Booking booking = new Booking();
            booking.setBookingId(v_bookingId);
            booking.setCoverPhoto(v_coverPhoto);
            booking.setPhotos(v_photos);
            booking.setTags(v_tags);
            booking.setName(v_name);
            booking.setTotalPrice(v_totalPrice);
            booking.setTotalPriceIgnoreSaving(v_totalPriceIgnoreSaving);
            booking.setCheckInDate(v_checkInDate);
            booking.setCheckOutDate(v_checkOutDate);
            booking.setNights(v_nights);
            booking.setLayout(v_layout);
            booking.setRoomType(v_roomType);
            booking.setBasicInfo(v_basicInfo);
            booking.setBedType(v_bedType);
            booking.setDiscounts(v_discounts);
            booking.setHighlightBooking(v_highlightBooking);
            booking.setStrength(v_strength);
            booking.setHostId(v_hostId);
            booking.setHostName(v_hostName);
            booking.setHostProfilePhotoUrl(v_hostProfilePhotoUrl);
            booking.setNiceHost(v_niceHost);
            booking.setTotalEverActiveListing(v_totalEverActiveListing);
            booking.setAnswerDuration(v_answerDuration);
            booking.setTotalHostReviewsReceived(v_totalHostReviewsReceived);
            booking.setReviewScore(v_reviewScore);
            booking.setReviewCount(v_reviewCount);
            booking.setReviewScoreDetail(v_reviewScoreDetail);
            booking.setFirstReview(v_firstReview);
            booking.setGuestNickname(v_guestNickname);
            booking.setGuestProfilePhotoUrl(v_guestProfilePhotoUrl);
            booking.setReviewCreatedDate(v_reviewCreatedDate);
            booking.setUsefulCount(v_usefulCount);
            booking.setReviewContent(v_reviewContent);
            booking.setLongitude(v_longitude);
            booking.setLatitude(v_latitude);
            booking.setLandmarks(v_landmarks);
            booking.setRoomService(v_roomService);
            booking.setFacility(v_facility);
            booking.setCancelPolicy(v_cancelPolicy);
            booking.setHouseRules(v_houseRules);
            booking.setCustomAgreement(v_customAgreement);
            booking.setBookmarked(v_bookmarked);
            booking.setPersonCapacity(v_personCapacity);
            booking.setBookmarkCount(v_bookmarkCount);
            booking.setBusinessArea(v_businessArea);
            booking.setPrice(v_price);
            booking.setPriceForHoliday(v_priceForHoliday);
            booking.setExtraPersonCapacity(v_extraPersonCapacity);
            booking.setPriceForExtraPerson(v_priceForExtraPerson);
            booking.setCleanupFee(v_cleanupFee);
            booking.setSecurityDeposit(v_securityDeposit);
            booking.setDescription(v_description);
            booking.setCheckInTime(v_checkInTime);
            booking.setCheckInTimeLatest(v_checkInTimeLatest);
            booking.setCheckOutTime(v_checkOutTime);
            booking.setInstantBook(v_instantBook);
            booking.setReservedPercent(v_reservedPercent);
            booking.setWatchingCount(v_watchingCount);
            booking.setShowStatistic(v_showStatistic);
            booking.setLeaveWord(v_leaveWord);
            booking.setDetailIntro(v_detailIntro);
            booking.setAddress(v_address);
            booking.setNearbyIntro(v_nearbyIntro);
            booking.setArea(v_area);
            booking.setProvince(v_province);
            booking.setCity(v_city);
            booking.setDistrict(v_district);
            booking.setStreet(v_street);
            booking.setEstate(v_estate);
            booking.setBuilding(v_building);
            booking.setMinNights(v_minNights);
            booking.setMaxNights(v_maxNights);
            return booking;
        }

        public Booking[] newTypedArray(int size) {
            return new Booking[size];
        }
    };

    /**
     * Every line here corresponds to one read in readFromParcel at the same position, so a new
     * field must go into both methods at the same spot. value must be non-null, because its
     * getters are called without a check.
     */
    static void writeToParcel(Booking value, Parcel dest, int flags) {
        Utils.writeNullable(value.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoverPhoto(), dest, flags);
        // The string lists are passed to the list adapter directly, with no presence marker,
        // mirroring the direct reads in readFromParcel.
        stringListAdapter.writeToParcel(value.getPhotos(), dest, flags);
        stringListAdapter.writeToParcel(value.getTags(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
        // Written as raw longs with writeLong, matching the two readLong calls.
        dest.writeLong(value.getTotalPrice());
        dest.writeLong(value.getTotalPriceIgnoreSaving());
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInDate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutDate(), dest, flags);
        Utils.writeNullable(value.getNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        // Direct adapter call with no nullable wrapper, mirrored by layoutsAdapter.readFromParcel.
        layoutsAdapter.writeToParcel(value.getLayout(), dest, flags);
        Utils.writeNullable(value.getRoomType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getBasicInfo(), dest, flags, descInfoListAdapter);
        Utils.writeNullable(value.getBedType(), dest, flags, bedTypeListAdapter);
        Utils.writeNullable(value.getDiscounts(), dest, flags, descInfoListAdapter);
        Utils.writeNullable(value.getHighlightBooking(), dest, flags, strengthItemListAdapter);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getStrength(), dest, flags);
        Utils.writeNullable(value.getHostId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHostName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHostProfilePhotoUrl(), dest, flags);
        // The getter is named isNiceHost, but its value goes through the integer adapter, and the
        // reader passes that Integer to setNiceHost.
        Utils.writeNullable(value.isNiceHost(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getTotalEverActiveListing(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAnswerDuration(), dest, flags);
        Utils.writeNullable(value.getTotalHostReviewsReceived(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getReviewScore(), dest, flags, StaticAdapters.FLOAT_ADAPTER);
        Utils.writeNullable(value.getReviewCount(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getReviewScoreDetail(), dest, flags, scoreDetailListAdapter);
        // firstReview is written without the nullable wrapper, mirroring the reader.
        reviewDetailAdapter.writeToParcel(value.getFirstReview(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestNickname(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestProfilePhotoUrl(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getReviewCreatedDate(), dest, flags);
        Utils.writeNullable(value.getUsefulCount(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getReviewContent(), dest, flags);
        Utils.writeNullable(value.getLongitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
        Utils.writeNullable(value.getLatitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
        // Third use of descInfoListAdapter, after basicInfo and discounts; its position alone
        // marks it as landmarks.
        Utils.writeNullable(value.getLandmarks(), dest, flags, descInfoListAdapter);
        Utils.writeNullable(value.getRoomService(), dest, flags, showValueInfoListAdapter);
        Utils.writeNullable(value.getFacility(), dest, flags, facilityListAdapter);
        Utils.writeNullable(value.getCancelPolicy(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getHouseRules(), dest, flags, showValueInfoListAdapter);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCustomAgreement(), dest, flags);
        // isBookmarked is likewise written as an Integer and restored through setBookmarked.
        Utils.writeNullable(value.isBookmarked(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getPersonCapacity(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getBookmarkCount(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBusinessArea(), dest, flags);
        Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getPriceForHoliday(), dest, flags, StaticAdapters.LONG_ADAPTER);
        // Bare int and bare long with no presence marker, matching readInt and readLong in the
        // reader.
        dest.writeInt(value.getExtraPersonCapacity());
        dest.writeLong(value.getPriceForExtraPerson());
        Utils.writeNullable(value.getCleanupFee(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(value.getSecurityDeposit(), dest, flags, StaticAdapters.LONG_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDescription(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInTime(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInTimeLatest(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutTime(), dest, flags);
        Utils.writeNullable(value.getInstantBook(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getReservedPercent(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
        Utils.writeNullable(value.getWatchingCount(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getShowStatistic(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLeaveWord(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDetailIntro(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAddress(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getNearbyIntro(), dest, flags);
        // area is written as a District object before the loose province, city and district
        // strings.
        districtAdapter.writeToParcel(value.getArea(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getProvince(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCity(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDistrict(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getStreet(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEstate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBuilding(), dest, flags);
        Utils.writeNullable(value.getMinNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getMaxNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
