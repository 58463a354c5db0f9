package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvomex.module.base.model.ReviewDetail;

import java.util.List;

import paperparcel.a.a_2;
import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcelable support for Booking. Every field is positional, so this long sequence must line up
 * exactly in writeToParcel and readFromParcel.
 */
@SuppressWarnings("all")
final class PaperParcelBooking {

    /**
     * Shared by photos and tags; both lists use this one adapter.
     */
    static final paperparcel.a_2<List<String>> stringListAdapter = new a_2<>(d.x);

    static final paperparcel.a_2<Layouts> layoutsAdapter = new b_2<Layouts>(null);

    static final paperparcel.a_2<DescInfo> descInfoAdapter = new b_2<DescInfo>(null);

    /**
     * One list adapter serves basicInfo, discounts and landmarks, since all three are
     * List<DescInfo>.
     */
    static final paperparcel.a_2<List<DescInfo>> descInfoListAdapter = new a_2<>(descInfoAdapter);

    static final paperparcel.a_2<BedType> bedTypeAdapter = new b_2<BedType>(null);

    static final paperparcel.a_2<List<BedType>> bedTypeListAdapter = new a_2<>(bedTypeAdapter);

    static final paperparcel.a_2<StrengthItem> strengthItemAdapter = new b_2<StrengthItem>(null);

    static final paperparcel.a_2<List<StrengthItem>> strengthItemListAdapter = new a_2<>(strengthItemAdapter);

    static final paperparcel.a_2<ScoreDetail> scoreDetailAdapter = new b_2<ScoreDetail>(null);

    static final paperparcel.a_2<List<ScoreDetail>> scoreDetailListAdapter = new a_2<>(scoreDetailAdapter);

    static final paperparcel.a_2<ReviewDetail> reviewDetailAdapter = new b_2<ReviewDetail>(null);

    static final paperparcel.a_2<ShowValueInfo> showValueInfoAdapter = new b_2<ShowValueInfo>(null);

    /**
     * Shared by roomService and houseRules.
     */
    static final paperparcel.a_2<List<ShowValueInfo>> showValueInfoListAdapter = new a_2<>(showValueInfoAdapter);

    static final paperparcel.a_2<Facility> facilityAdapter = new b_2<Facility>(null);

    static final paperparcel.a_2<List<Facility>> facilityListAdapter = new a_2<>(facilityAdapter);

    /**
     * District goes through its own element adapter and is used directly, not through e.a, like
     * layout and firstReview.
     */
    static final paperparcel.a_2<District> districtAdapter = new b_2<District>(null);

    static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Booking[] newArray(int size) {
            return newTypedArray(size);
        }

        public Booking readFromParcel(Parcel source) {
            Integer v_bookingId = e.a(source, d.a);
            String v_coverPhoto = d.x.a(source);
            // photos and tags are read straight from the list adapter rather than through e.a;
            // their write side does the same, so the wrapping must stay matched.
            List<String> v_photos = stringListAdapter.a(source);
            List<String> v_tags = stringListAdapter.a(source);
            String v_name = d.x.a(source);
            // totalPrice and totalPriceIgnoreSaving are bare longs with no null marker; the write
            // side uses writeLong to match.
            long v_totalPrice = source.readLong();
            long v_totalPriceIgnoreSaving = source.readLong();
            String v_checkInDate = d.x.a(source);
            String v_checkOutDate = d.x.a(source);
            Integer v_nights = e.a(source, d.a);
            Layouts v_layout = layoutsAdapter.a(source);
            Integer v_roomType = e.a(source, d.a);
            List<DescInfo> v_basicInfo = e.a(source, descInfoListAdapter);
            List<BedType> v_bedType = e.a(source, bedTypeListAdapter);
            List<DescInfo> v_discounts = e.a(source, descInfoListAdapter);
            List<StrengthItem> v_highlightBooking = e.a(source, strengthItemListAdapter);
            String v_strength = d.x.a(source);
            Integer v_hostId = e.a(source, d.a);
            String v_hostName = d.x.a(source);
            String v_hostProfilePhotoUrl = d.x.a(source);
            Integer v_niceHost = e.a(source, d.a);
            Integer v_totalEverActiveListing = e.a(source, d.a);
            String v_answerDuration = d.x.a(source);
            Integer v_totalHostReviewsReceived = e.a(source, d.a);
            // reviewScore is a Float and uses d.d, and longitude, latitude and reservedPercent are
            // Doubles on d.c; mixing these adapters up would misread every later field.
            Float v_reviewScore = e.a(source, d.d);
            Integer v_reviewCount = e.a(source, d.a);
            List<ScoreDetail> v_reviewScoreDetail = e.a(source, scoreDetailListAdapter);
            // firstReview, like layout and area, is read directly by its adapter without the e.a
            // wrapper, in step with writeToParcel.
            ReviewDetail v_firstReview = reviewDetailAdapter.a(source);
            String v_guestNickname = d.x.a(source);
            String v_guestProfilePhotoUrl = d.x.a(source);
            String v_reviewCreatedDate = d.x.a(source);
            Integer v_usefulCount = e.a(source, d.a);
            String v_reviewContent = d.x.a(source);
            Double v_longitude = e.a(source, d.c);
            Double v_latitude = e.a(source, d.c);
            List<DescInfo> v_landmarks = e.a(source, descInfoListAdapter);
            List<ShowValueInfo> v_roomService = e.a(source, showValueInfoListAdapter);
            List<Facility> v_facility = e.a(source, facilityListAdapter);
            Integer v_cancelPolicy = e.a(source, d.a);
            List<ShowValueInfo> v_houseRules = e.a(source, showValueInfoListAdapter);
            String v_customAgreement = d.x.a(source);
            Integer v_bookmarked = e.a(source, d.a);
            Integer v_personCapacity = e.a(source, d.a);
            Integer v_bookmarkCount = e.a(source, d.a);
            String v_businessArea = d.x.a(source);
            Long v_price = e.a(source, d.e);
            Long v_priceForHoliday = e.a(source, d.e);
            // extraPersonCapacity and priceForExtraPerson are primitives read with readInt and
            // readLong, matching the write side.
            int v_extraPersonCapacity = source.readInt();
            long v_priceForExtraPerson = source.readLong();
            Long v_cleanupFee = e.a(source, d.e);
            Long v_securityDeposit = e.a(source, d.e);
            String v_description = d.x.a(source);
            String v_checkInTime = d.x.a(source);
            String v_checkInTimeLatest = d.x.a(source);
            String v_checkOutTime = d.x.a(source);
            Integer v_instantBook = e.a(source, d.a);
            Double v_reservedPercent = e.a(source, d.c);
            Integer v_watchingCount = e.a(source, d.a);
            Integer v_showStatistic = e.a(source, d.a);
            String v_leaveWord = d.x.a(source);
            String v_detailIntro = d.x.a(source);
            String v_address = d.x.a(source);
            String v_nearbyIntro = d.x.a(source);
            // area is a District object, while the province, city and district strings that follow
            // are separate fields.
            District v_area = districtAdapter.a(source);
            String v_province = d.x.a(source);
            String v_city = d.x.a(source);
            String v_district = d.x.a(source);
            String v_street = d.x.a(source);
            String v_estate = d.x.a(source);
            String v_building = d.x.a(source);
            Integer v_minNights = e.a(source, d.a);
            Integer v_maxNights = e.a(source, d.a);
            // The object is built only after every field has been read, so a change in order
            // affects reading, not the setter calls.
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
     * This must write exactly the same sequence and adapter types that readFromParcel reads.
     */
    static void writeToParcel(Booking value, Parcel dest, int flags) {
        e.a(value.getBookingId(), dest, flags, d.a);
        d.x.a(value.getCoverPhoto(), dest, flags);
        stringListAdapter.a(value.getPhotos(), dest, flags);
        stringListAdapter.a(value.getTags(), dest, flags);
        d.x.a(value.getName(), dest, flags);
        dest.writeLong(value.getTotalPrice());
        dest.writeLong(value.getTotalPriceIgnoreSaving());
        d.x.a(value.getCheckInDate(), dest, flags);
        d.x.a(value.getCheckOutDate(), dest, flags);
        e.a(value.getNights(), dest, flags, d.a);
        layoutsAdapter.a(value.getLayout(), dest, flags);
        e.a(value.getRoomType(), dest, flags, d.a);
        e.a(value.getBasicInfo(), dest, flags, descInfoListAdapter);
        e.a(value.getBedType(), dest, flags, bedTypeListAdapter);
        e.a(value.getDiscounts(), dest, flags, descInfoListAdapter);
        e.a(value.getHighlightBooking(), dest, flags, strengthItemListAdapter);
        d.x.a(value.getStrength(), dest, flags);
        e.a(value.getHostId(), dest, flags, d.a);
        d.x.a(value.getHostName(), dest, flags);
        d.x.a(value.getHostProfilePhotoUrl(), dest, flags);
        // isNiceHost and isBookmarked go through the Integer adapter and are read back as Integer
        // values into setNiceHost and setBookmarked.
        e.a(value.isNiceHost(), dest, flags, d.a);
        e.a(value.getTotalEverActiveListing(), dest, flags, d.a);
        d.x.a(value.getAnswerDuration(), dest, flags);
        e.a(value.getTotalHostReviewsReceived(), dest, flags, d.a);
        e.a(value.getReviewScore(), dest, flags, d.d);
        e.a(value.getReviewCount(), dest, flags, d.a);
        e.a(value.getReviewScoreDetail(), dest, flags, scoreDetailListAdapter);
        reviewDetailAdapter.a(value.getFirstReview(), dest, flags);
        d.x.a(value.getGuestNickname(), dest, flags);
        d.x.a(value.getGuestProfilePhotoUrl(), dest, flags);
        d.x.a(value.getReviewCreatedDate(), dest, flags);
        e.a(value.getUsefulCount(), dest, flags, d.a);
        d.x.a(value.getReviewContent(), dest, flags);
        e.a(value.getLongitude(), dest, flags, d.c);
        e.a(value.getLatitude(), dest, flags, d.c);
        e.a(value.getLandmarks(), dest, flags, descInfoListAdapter);
        e.a(value.getRoomService(), dest, flags, showValueInfoListAdapter);
        e.a(value.getFacility(), dest, flags, facilityListAdapter);
        e.a(value.getCancelPolicy(), dest, flags, d.a);
        e.a(value.getHouseRules(), dest, flags, showValueInfoListAdapter);
        d.x.a(value.getCustomAgreement(), dest, flags);
        e.a(value.isBookmarked(), dest, flags, d.a);
        e.a(value.getPersonCapacity(), dest, flags, d.a);
        e.a(value.getBookmarkCount(), dest, flags, d.a);
        d.x.a(value.getBusinessArea(), dest, flags);
        e.a(value.getPrice(), dest, flags, d.e);
        e.a(value.getPriceForHoliday(), dest, flags, d.e);
        // These are primitive writes, so the getters here must not return null.
        dest.writeInt(value.getExtraPersonCapacity());
        dest.writeLong(value.getPriceForExtraPerson());
        e.a(value.getCleanupFee(), dest, flags, d.e);
        e.a(value.getSecurityDeposit(), dest, flags, d.e);
        d.x.a(value.getDescription(), dest, flags);
        d.x.a(value.getCheckInTime(), dest, flags);
        d.x.a(value.getCheckInTimeLatest(), dest, flags);
        d.x.a(value.getCheckOutTime(), dest, flags);
        e.a(value.getInstantBook(), dest, flags, d.a);
        e.a(value.getReservedPercent(), dest, flags, d.c);
        e.a(value.getWatchingCount(), dest, flags, d.a);
        e.a(value.getShowStatistic(), dest, flags, d.a);
        d.x.a(value.getLeaveWord(), dest, flags);
        d.x.a(value.getDetailIntro(), dest, flags);
        d.x.a(value.getAddress(), dest, flags);
        d.x.a(value.getNearbyIntro(), dest, flags);
        districtAdapter.a(value.getArea(), dest, flags);
        d.x.a(value.getProvince(), dest, flags);
        d.x.a(value.getCity(), dest, flags);
        d.x.a(value.getDistrict(), dest, flags);
        d.x.a(value.getStreet(), dest, flags);
        d.x.a(value.getEstate(), dest, flags);
        d.x.a(value.getBuilding(), dest, flags);
        e.a(value.getMinNights(), dest, flags, d.a);
        e.a(value.getMaxNights(), dest, flags, d.a);
    }
}
