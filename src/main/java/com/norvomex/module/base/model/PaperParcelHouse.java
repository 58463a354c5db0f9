/*
 * Writes a House into a Parcel and rebuilds it from one: photo lists, nested Parcelable objects,
 * lists of nested objects, nullable numbers and strings. The static adapters are created once when
 * the class loads and are shared by both directions. createFromParcel reads every value into a
 * local in exactly the order writeToParcel wrote it, then fills a new House through setters. Any
 * field that is added, removed or moved must be changed identically in both methods, or every
 * later value is read from the wrong position.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelHouse {

  /**
   * Shared by the seven photo lists and by tags. Each element goes through the string adapter.
   */
  static final TypeAdapter<List<String>> stringListAdapter =
      new ListAdapter<>(StaticAdapters.STRING_ADAPTER);

  /**
   * Each nested model type gets one ParcelableAdapter constructed with a null creator. Where House
   * holds a list of that type, a ListAdapter wraps it. completeStageAdapter itself is used only
   * through completeStageListAdapter.
   */
  static final TypeAdapter<CompleteStage> completeStageAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<List<CompleteStage>> completeStageListAdapter =
      new ListAdapter<>(completeStageAdapter);

  /**
   * Layout and the discount, District and CheckIn adapters below are called directly rather than
   * through readNullable/writeNullable. How a null value is handled is therefore left to
   * ParcelableAdapter itself.
   */
  static final TypeAdapter<Layout> layoutAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<TonightDiscount> tonightDiscountAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<NewHouseDiscount> newHouseDiscountAdapter = new ParcelableAdapter<>(null);

  /**
   * Used for the House field named earlyBirdDiscount, on both the read and the write side.
   */
  static final TypeAdapter<EarlyDiscount> earlyDiscountAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<PeriodDiscount> periodDiscountAdapter = new ParcelableAdapter<>(null);

  /**
   * Serves the value that House exposes through getArea/setArea. Only the local in
   * createFromParcel is called district.
   */
  static final TypeAdapter<District> districtAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<ConstantDiscount> constantDiscountAdapter
      = new ParcelableAdapter<>(null);

  static final TypeAdapter<List<ConstantDiscount>> constantDiscountListAdapter =
      new ListAdapter<>(constantDiscountAdapter);

  static final TypeAdapter<Facility> facilityAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<List<Facility>> facilityListAdapter =
      new ListAdapter<>(facilityAdapter);

  static final TypeAdapter<BedType> bedTypeAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<List<BedType>> bedTypeListAdapter =
      new ListAdapter<>(bedTypeAdapter);

  /**
   * Built the same way as in PaperParcelFacility but as a separate instance. Here it carries the
   * house rules list.
   */
  static final TypeAdapter<SelectItem> selectItemAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<List<SelectItem>> selectItemListAdapter =
      new ListAdapter<>(selectItemAdapter);

  static final TypeAdapter<LandMark> landmarkAdapter = new ParcelableAdapter<>(null);

  static final TypeAdapter<List<LandMark>> landmarkListAdapter =
      new ListAdapter<>(landmarkAdapter);

  static final TypeAdapter<CheckIn> checkInAdapter = new ParcelableAdapter<>(null);

  /**
   * Reads into locals first and builds the House only after the last value has been consumed.
   */
  static final Parcelable.Creator<House> CREATOR =
      new Parcelable.Creator<House>() {
        @Override
        public House createFromParcel(Parcel source) {
          // Each list is read through readNullable, which checks the presence marker written by
          // writeNullable. A House whose bedroomPhotos was null therefore comes back with null,
          // not an empty list.
          List<String> bedroomPhotos = Utils.readNullable(source, stringListAdapter);
          List<String> livingroomPhotos = Utils.readNullable(source, stringListAdapter);
          List<String> kitchenPhotos = Utils.readNullable(source, stringListAdapter);
          List<String> bathroomPhotos = Utils.readNullable(source, stringListAdapter);
          List<String> outlookPhotos = Utils.readNullable(source, stringListAdapter);
          List<String> sceneryPhotos = Utils.readNullable(source, stringListAdapter);
          List<String> otherPhotos = Utils.readNullable(source, stringListAdapter);
          List<CompleteStage> completeStages = Utils.readNullable(source,
              completeStageListAdapter);
          // From layout through district, the nested objects are read straight through their own
          // adapters with no presence marker. This mirrors the direct adapter calls at the same
          // positions in writeToParcel.
          Layout layout = layoutAdapter.readFromParcel(source);
          TonightDiscount tonightDiscount = tonightDiscountAdapter.readFromParcel(source);
          NewHouseDiscount newHouseDiscount = newHouseDiscountAdapter
              .readFromParcel(source);
          EarlyDiscount earlyBirdDiscount = earlyDiscountAdapter.readFromParcel(source);
          PeriodDiscount periodDiscount = periodDiscountAdapter.readFromParcel(source);
          District district = districtAdapter.readFromParcel(source);
          List<ConstantDiscount> constantDiscounts = Utils.readNullable(source,
              constantDiscountListAdapter);
          // Facility, BedType, SelectItem and LandMark lists follow, each with the list adapter
          // built for that element type. Passing the wrong list adapter would decode the elements
          // with the wrong layout.
          List<Facility> facilities = Utils.readNullable(source, facilityListAdapter);
          List<BedType> bedTypes = Utils.readNullable(source, bedTypeListAdapter);
          List<SelectItem> houseRules = Utils.readNullable(source, selectItemListAdapter);
          List<String> tags = Utils.readNullable(source, stringListAdapter);
          List<LandMark> landmarks = Utils.readNullable(source, landmarkListAdapter);
          // Boxed numbers each carry a presence marker, so null and 0 stay distinct after the
          // round trip. A null bookingId writes only the marker, while 0 writes the marker and
          // then the value 0.
          Integer bookingId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Integer roomType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Integer clusterCount = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          // Strings use the string adapter directly with no readNullable wrapper, which matches
          // the write side.
          String propertyType = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String scenary = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String location = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String street = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String estate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String building = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String address = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          // Coordinates go through the double adapter and area values through the float adapter.
          // Reading one with a different width than it was written would misalign every field
          // after it.
          Double longitude = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
          Double latitude = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
          Float squareMeter = Utils.readNullable(source, StaticAdapters.FLOAT_ADAPTER);
          Float roomSquareMeter = Utils.readNullable(source, StaticAdapters.FLOAT_ADAPTER);
          Integer bedroomType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Integer bathroomType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          String name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String strength = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String customAgreement = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String moreInformation = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String detailIntro = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String nearbyIntro = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String leaveWord = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          // price, priceForHoliday, priceForExtraPerson, cleanupFee and securityDeposit are Longs,
          // while the values interleaved with them, such as personCapacity and cancelPolicy, are
          // Integers. Each read must use the same adapter as its matching write.
          Long price = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
          Long priceForHoliday = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
          Integer personCapacity = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Integer extraPersonCapacity = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Long priceForExtraPerson = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
          Long cleanupFee = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
          Integer cancelPolicy = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Long securityDeposit = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
          String coverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          // useTravelCreditForHostFee, available, instantBook and publishStatus are nullable
          // Integers read back to back. Because they share a type, a swapped order between read
          // and write would pass without error and exchange their values.
          Integer useTravelCreditForHostFee = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Integer available = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Integer instantBook = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Integer publishStatus = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          String unavailableReason = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          Integer reviewCount = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Float score = Utils.readNullable(source, StaticAdapters.FLOAT_ADAPTER);
          String businessArea = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          Integer minNights = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          Integer maxNights = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          String bookTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          Integer bookTimeHour = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          // checkIn is the last nested object. Like layout, it is read directly through its
          // adapter, here between bookTimeHour and checkOutTime, matching its place in
          // writeToParcel.
          CheckIn checkIn = checkInAdapter.readFromParcel(source);
          String checkOutTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          Integer checkOutTimeHour = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          String checkInTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String checkInTimeLatest = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String invitationCode = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          // Unlike DayCalendar, District, EarlyDiscount and Facility, which are built through
          // constructors, House is created empty and filled by setters. Every local has already
          // been read at this point, so the setter order has no effect on parsing.
          House object = new House();
          object.setBedroomPhotos(bedroomPhotos);
          object.setLivingroomPhotos(livingroomPhotos);
          object.setKitchenPhotos(kitchenPhotos);
          object.setBathroomPhotos(bathroomPhotos);
          object.setOutlookPhotos(outlookPhotos);
          object.setSceneryPhotos(sceneryPhotos);
          object.setOtherPhotos(otherPhotos);
          object.setCompleteStages(completeStages);
          object.setLayout(layout);
          object.setTonightDiscount(tonightDiscount);
          object.setNewHouseDiscount(newHouseDiscount);
          object.setEarlyBirdDiscount(earlyBirdDiscount);
          object.setPeriodDiscount(periodDiscount);
          // Setter names do not always match the locals. district goes to setArea, and the plural
          // lists constantDiscounts, facilities and bedTypes go to setConstantDiscount,
          // setFacility and setBedType.
          object.setArea(district);
          object.setConstantDiscount(constantDiscounts);
          object.setFacility(facilities);
          object.setBedType(bedTypes);
          object.setHouseRules(houseRules);
          object.setTags(tags);
          object.setLandmarks(landmarks);
          object.setBookingId(bookingId);
          object.setRoomType(roomType);
          object.setClusterCount(clusterCount);
          object.setPropertyType(propertyType);
          object.setScenary(scenary);
          object.setLocation(location);
          object.setStreet(street);
          object.setEstate(estate);
          object.setBuilding(building);
          object.setAddress(address);
          object.setLongitude(longitude);
          object.setLatitude(latitude);
          object.setSquareMeter(squareMeter);
          object.setRoomSquareMeter(roomSquareMeter);
          object.setBedroomType(bedroomType);
          object.setBathroomType(bathroomType);
          object.setName(name);
          object.setStrength(strength);
          object.setCustomAgreement(customAgreement);
          object.setMoreInformation(moreInformation);
          object.setDetailIntro(detailIntro);
          object.setNearbyIntro(nearbyIntro);
          object.setLeaveWord(leaveWord);
          object.setPrice(price);
          object.setPriceForHoliday(priceForHoliday);
          object.setPersonCapacity(personCapacity);
          object.setExtraPersonCapacity(extraPersonCapacity);
          object.setPriceForExtraPerson(priceForExtraPerson);
          object.setCleanupFee(cleanupFee);
          object.setCancelPolicy(cancelPolicy);
          object.setSecurityDeposit(securityDeposit);
          object.setCoverPhoto(coverPhoto);
          object.setUseTravelCreditForHostFee(useTravelCreditForHostFee);
          object.setAvailable(available);
          object.setInstantBook(instantBook);
          object.setPublishStatus(publishStatus);
          object.setUnavailableReason(unavailableReason);
          object.setReviewCount(reviewCount);
          object.setScore(score);
          object.setBusinessArea(businessArea);
          object.setMinNights(minNights);
          object.setMaxNights(maxNights);
          object.setBookTime(bookTime);
          object.setBookTimeHour(bookTimeHour);
          object.setCheckIn(checkIn);
          object.setCheckOutTime(checkOutTime);
          object.setCheckOutTimeHour(checkOutTimeHour);
          object.setCheckInTime(checkInTime);
          object.setCheckInTimeLatest(checkInTimeLatest);
          object.setInvitationCode(invitationCode);
          return object;
        }

        // Returns an array of the requested length whose slots all start out null.
        @Override
        public House[] newArray(int size) {
          return new House[size];
        }
      };

  /**
   * Writes every field in the same order createFromParcel reads it, and forwards flags unchanged
   * to each adapter.
   */
  static void writeToParcel(House value, Parcel dest, int flags) {
    Utils.writeNullable(value.getBedroomPhotos(), dest, flags, stringListAdapter);
    Utils.writeNullable(value.getLivingroomPhotos(), dest, flags, stringListAdapter);
    Utils.writeNullable(value.getKitchenPhotos(), dest, flags, stringListAdapter);
    Utils.writeNullable(value.getBathroomPhotos(), dest, flags, stringListAdapter);
    Utils.writeNullable(value.getOutlookPhotos(), dest, flags, stringListAdapter);
    Utils.writeNullable(value.getSceneryPhotos(), dest, flags, stringListAdapter);
    Utils.writeNullable(value.getOtherPhotos(), dest, flags, stringListAdapter);
    // The CompleteStage list is the last of the nullable lists before the single nested objects.
    // Its position must match the read of completeStages.
    Utils.writeNullable(value.getCompleteStages(), dest, flags, completeStageListAdapter);
    // Single nested objects are written directly by their adapters, with no writeNullable wrapper,
    // to pair with the direct reads in createFromParcel.
    layoutAdapter.writeToParcel(value.getLayout(), dest, flags);
    tonightDiscountAdapter.writeToParcel(value.getTonightDiscount(), dest, flags);
    newHouseDiscountAdapter.writeToParcel(value.getNewHouseDiscount(), dest,
        flags);
    earlyDiscountAdapter.writeToParcel(value.getEarlyBirdDiscount(), dest, flags);
    periodDiscountAdapter.writeToParcel(value.getPeriodDiscount(), dest, flags);
    // getArea supplies the value that createFromParcel reads into its district local and later
    // passes to setArea.
    districtAdapter.writeToParcel(value.getArea(), dest, flags);
    Utils.writeNullable(value.getConstantDiscount(), dest, flags,
        constantDiscountListAdapter);
    Utils.writeNullable(value.getFacility(), dest, flags, facilityListAdapter);
    Utils.writeNullable(value.getBedType(), dest, flags, bedTypeListAdapter);
    Utils.writeNullable(value.getHouseRules(), dest, flags, selectItemListAdapter);
    // tags shares stringListAdapter with the photo lists written above.
    Utils.writeNullable(value.getTags(), dest, flags, stringListAdapter);
    Utils.writeNullable(value.getLandmarks(), dest, flags, landmarkListAdapter);
    // writeNullable records whether the value is present before writing it, and readNullable
    // checks that record in the same slot.
    Utils.writeNullable(value.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getRoomType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getClusterCount(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPropertyType(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getScenary(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLocation(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getStreet(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEstate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBuilding(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAddress(), dest, flags);
    // Longitude and latitude use DOUBLE_ADAPTER and the two area values use FLOAT_ADAPTER. These
    // must stay the same on both sides so the byte widths line up.
    Utils.writeNullable(value.getLongitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
    Utils.writeNullable(value.getLatitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
    Utils.writeNullable(value.getSquareMeter(), dest, flags, StaticAdapters.FLOAT_ADAPTER);
    Utils.writeNullable(value.getRoomSquareMeter(), dest, flags, StaticAdapters.FLOAT_ADAPTER);
    Utils.writeNullable(value.getBedroomType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getBathroomType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getStrength(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCustomAgreement(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getMoreInformation(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDetailIntro(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getNearbyIntro(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLeaveWord(), dest, flags);
    // Long fields must stay on LONG_ADAPTER on both sides. Writing one with INTEGER_ADAPTER while
    // still reading it with LONG_ADAPTER would read more than was written and shift every field
    // that follows.
    Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getPriceForHoliday(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getPersonCapacity(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getExtraPersonCapacity(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getPriceForExtraPerson(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getCleanupFee(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getCancelPolicy(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getSecurityDeposit(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoverPhoto(), dest, flags);
    Utils.writeNullable(value.getUseTravelCreditForHostFee(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getAvailable(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getInstantBook(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getPublishStatus(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUnavailableReason(), dest, flags);
    Utils.writeNullable(value.getReviewCount(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getScore(), dest, flags, StaticAdapters.FLOAT_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBusinessArea(), dest, flags);
    Utils.writeNullable(value.getMinNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getMaxNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBookTime(), dest, flags);
    Utils.writeNullable(value.getBookTimeHour(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    // checkIn is written directly through its adapter, between bookTimeHour and checkOutTime, just
    // as it is read.
    checkInAdapter.writeToParcel(value.getCheckIn(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutTime(), dest, flags);
    Utils.writeNullable(value.getCheckOutTimeHour(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInTime(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInTimeLatest(), dest, flags);
    // invitationCode is the final value. Anything new appended to the format must go after it here
    // and after its read in createFromParcel.
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getInvitationCode(), dest, flags);
  }
}
