/*
 * Serializes a PropertyType as a nullable list of SelectorItem objects, a name string and a
 * nullable ArrayList of strings, in that order. createFromParcel reads the three values and builds
 * the object from name and children. It then sets childList separately, because the constructor
 * does not take it.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.SerializableAdapter;
import paperparcel.internal.Utils;
import paperparcel.TypeAdapter;

import static paperparcel.internal.StaticAdapters.STRING_ADAPTER;

final class PaperParcelPropertyType {

  static final TypeAdapter<SelectorItem> selectorItemAdapter = new ParcelableAdapter(null);

  static final TypeAdapter<List<SelectorItem>> selectorItemListAdapter = new ListAdapter(selectorItemAdapter);

  /**
   * The string list goes through SerializableAdapter and so travels as one serialized object, not
   * element by element like the SelectorItem list above.
   */
  static final TypeAdapter<ArrayList<String>> stringListAdapter = new SerializableAdapter();

  static final Parcelable.Creator<PropertyType> CREATOR = new Parcelable.Creator<PropertyType>() {
    @Override
    public PropertyType createFromParcel(Parcel source) {
      List<SelectorItem> childList = Utils.readNullable(source, selectorItemListAdapter);
      String name = STRING_ADAPTER.readFromParcel(source);
      ArrayList<String> children = Utils.readNullable(source, stringListAdapter);
      // childList is read first from the parcel but applied last. Moving this setter leaves the
      // format unchanged; moving the read would not.
      PropertyType __result = new PropertyType(name, children);
      __result.setChildList(childList);
      return __result;
    }

    @Override
    public PropertyType[] newArray(int size) {
      return new PropertyType[size];
    }
  };

  static void writeToParcel(PropertyType value, Parcel dest, int flags) {
    Utils.writeNullable(value.getChildList(), dest, flags, selectorItemListAdapter);
    STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
    Utils.writeNullable(value.getChildren(), dest, flags, stringListAdapter);
  }
}
