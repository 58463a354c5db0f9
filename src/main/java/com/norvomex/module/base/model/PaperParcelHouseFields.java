/*
 * Converts a HouseFields value to and from an Android Parcel, covering seven list-valued fields.
 * writeToParcel writes the fields in a fixed sequence through the static adapters declared here.
 * CREATOR.createFromParcel reads them back in the same sequence and passes all seven to the
 * HouseFields constructor. Both directions share these adapters, and the parcel holds no field
 * names, so the two sides stay in step only while their field order matches exactly.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.SerializableAdapter;
import paperparcel.internal.Utils;
import paperparcel.TypeAdapter;

final class PaperParcelHouseFields {

  static final TypeAdapter<ArrayList<String>> scenaryAdapter = new SerializableAdapter();

  static final TypeAdapter<ArrayList<Integer>> cutoffDaysAdapter = new SerializableAdapter();

  /**
   * Element adapters for the parcelable model types. The ListAdapter on the next declaration wraps
   * each one, so a whole list can be written and read through a single adapter.
   */
  static final TypeAdapter<Facility> facilityAdapter = new ParcelableAdapter(null);

  static final TypeAdapter<List<Facility>> facilityListAdapter = new ListAdapter(facilityAdapter);

  static final TypeAdapter<PropertyType> propertyTypeAdapter = new ParcelableAdapter(null);

  static final TypeAdapter<List<PropertyType>> propertyTypeListAdapter = new ListAdapter(propertyTypeAdapter);

  static final TypeAdapter<SelectItem> selectItemAdapter = new ParcelableAdapter(null);

  static final TypeAdapter<List<SelectItem>> selectItemListAdapter = new ListAdapter(selectItemAdapter);

  static final TypeAdapter<CompleteStage> completeStageAdapter = new ParcelableAdapter(null);

  static final TypeAdapter<List<CompleteStage>> completeStageListAdapter = new ListAdapter(completeStageAdapter);

  static final Parcelable.Creator<HouseFields> CREATOR = new Parcelable.Creator<HouseFields>() {
    @Override
    public HouseFields createFromParcel(Parcel source) {
      // Every field goes through the nullable helpers, so a null list comes back as null rather
      // than as an empty list. The read order here must match the write order in writeToParcel
      // line for line.
      ArrayList<String> scenary = Utils.readNullable(source, scenaryAdapter);
      ArrayList<Integer> newhouseDiscountCutoffDays = Utils.readNullable(source, cutoffDaysAdapter);
      List<Facility> facility = Utils.readNullable(source, facilityListAdapter);
      List<PropertyType> propertyType = Utils.readNullable(source, propertyTypeListAdapter);
      // houseRules and bedType use the same adapter, so only their position tells them apart in
      // the parcel. Swapping these two reads, or the matching writes, would silently exchange the
      // lists.
      List<SelectItem> houseRules = Utils.readNullable(source, selectItemListAdapter);
      List<SelectItem> bedType = Utils.readNullable(source, selectItemListAdapter);
      List<CompleteStage> completeStages = Utils.readNullable(source, completeStageListAdapter);
      return new HouseFields(scenary, newhouseDiscountCutoffDays, facility, propertyType, houseRules, bedType, completeStages);
    }

    @Override
    public HouseFields[] newArray(int size) {
      return new HouseFields[size];
    }
  };

  static void writeToParcel(HouseFields value, Parcel dest, int flags) {
    Utils.writeNullable(value.getScenary(), dest, flags, scenaryAdapter);
    Utils.writeNullable(value.getNewhouseDiscountCutoffDays(), dest, flags, cutoffDaysAdapter);
    Utils.writeNullable(value.getFacility(), dest, flags, facilityListAdapter);
    Utils.writeNullable(value.getPropertyType(), dest, flags, propertyTypeListAdapter);
    Utils.writeNullable(value.getHouseRules(), dest, flags, selectItemListAdapter);
    Utils.writeNullable(value.getBedType(), dest, flags, selectItemListAdapter);
    Utils.writeNullable(value.getCompleteStages(), dest, flags, completeStageListAdapter);
  }
}
