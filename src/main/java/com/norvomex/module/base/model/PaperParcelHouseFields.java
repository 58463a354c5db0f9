package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import paperparcel.a.b_2;
import paperparcel.a.c_2;
import paperparcel.a.e;
import paperparcel.a_2;

/**
 * Reads and writes every HouseFields list in one fixed order, so createFromParcel and
 * writeToParcel must list the fields in the same sequence or later fields come back from the wrong
 * bytes.
 */
final class PaperParcelHouseFields {

  static final a_2<ArrayList<String>> scenaryAdapter = new c_2();

  static final a_2<ArrayList<Integer>> cutoffDaysAdapter = new c_2();

  static final a_2<Facility> facilityAdapter = new b_2(null);

  /**
   * Wraps the element adapter, so facility items are written through facilityAdapter one by one.
   */
  static final a_2<List<Facility>> facilityListAdapter = new paperparcel.a.a_2(facilityAdapter);

  static final a_2<PropertyType> propertyTypeAdapter = new b_2(null);

  static final a_2<List<PropertyType>> propertyTypeListAdapter = new paperparcel.a.a_2(propertyTypeAdapter);

  static final a_2<SelectItem> selectItemAdapter = new b_2(null);

  static final a_2<List<SelectItem>> selectItemListAdapter = new paperparcel.a.a_2(selectItemAdapter);

  static final a_2<CompleteStage> completeStageAdapter = new b_2(null);

  static final a_2<List<CompleteStage>> completeStageListAdapter = new paperparcel.a.a_2(completeStageAdapter);

  static final Parcelable.Creator<HouseFields> CREATOR = new Parcelable.Creator<HouseFields>() {
    @Override
    public HouseFields createFromParcel(Parcel source) {
      // Read order here matches writeToParcel exactly; adding a field means inserting it at the
      // same position in both places.
      ArrayList<String> scenary = e.a(source, scenaryAdapter);
      ArrayList<Integer> newhouseDiscountCutoffDays = e.a(source, cutoffDaysAdapter);
      List<Facility> facility = e.a(source, facilityListAdapter);
      List<PropertyType> propertyType = e.a(source, propertyTypeListAdapter);
      // houseRules and bedType share one adapter because both are lists of SelectItem; they stay
      // distinct only by their position in the parcel.
      List<SelectItem> houseRules = e.a(source, selectItemListAdapter);
      List<SelectItem> bedType = e.a(source, selectItemListAdapter);
      List<CompleteStage> completeStages = e.a(source, completeStageListAdapter);
      return new HouseFields(scenary, newhouseDiscountCutoffDays, facility, propertyType, houseRules, bedType, completeStages);
    }

    @Override
    public HouseFields[] newArray(int size) {
      return new HouseFields[size];
    }
  };

  /**
   * Writes in the order createFromParcel reads; keep the two sequences aligned.
   */
  static void writeToParcel(HouseFields value, Parcel dest, int flags) {
    e.a(value.getScenary(), dest, flags, scenaryAdapter);
    e.a(value.getNewhouseDiscountCutoffDays(), dest, flags, cutoffDaysAdapter);
    e.a(value.getFacility(), dest, flags, facilityListAdapter);
    e.a(value.getPropertyType(), dest, flags, propertyTypeListAdapter);
    e.a(value.getHouseRules(), dest, flags, selectItemListAdapter);
    e.a(value.getBedType(), dest, flags, selectItemListAdapter);
    e.a(value.getCompleteStages(), dest, flags, completeStageListAdapter);
  }
}
