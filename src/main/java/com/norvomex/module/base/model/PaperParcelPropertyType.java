package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import paperparcel.a.b_2;
import paperparcel.a.c_2;
import paperparcel.a.e;
import paperparcel.a_2;

import static paperparcel.a.d.x;

/**
 * childList is written first, ahead of name and children, so the read side pulls it first too even
 * though the constructor only takes name and children.
 */
final class PaperParcelPropertyType {

  static final a_2<SelectorItem> selectorItemAdapter = new b_2(null);

  static final a_2<List<SelectorItem>> selectorItemListAdapter = new paperparcel.a.a_2(selectorItemAdapter);

  static final a_2<ArrayList<String>> stringListAdapter = new c_2();

  static final Parcelable.Creator<PropertyType> CREATOR = new Parcelable.Creator<PropertyType>() {
    @Override
    public PropertyType createFromParcel(Parcel source) {
      List<SelectorItem> childList = e.a(source, selectorItemListAdapter);
      String name = x.a(source);
      ArrayList<String> children = e.a(source, stringListAdapter);
      // childList is not a constructor argument and is applied afterwards through its setter.
      PropertyType __result = new PropertyType(name, children);
      __result.setChildList(childList);
      return __result;
    }

    @Override
    public PropertyType[] newArray(int size) {
      return new PropertyType[size];
    }
  };

  /**
   * Keep childList, name, children in this order to match createFromParcel.
   */
  static void writeToParcel(PropertyType value, Parcel dest, int flags) {
    e.a(value.getChildList(), dest, flags, selectorItemListAdapter);
    x.a(value.getName(), dest, flags);
    e.a(value.getChildren(), dest, flags, stringListAdapter);
  }
}
