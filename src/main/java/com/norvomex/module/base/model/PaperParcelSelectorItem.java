package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Paper parcelable applied to selector item
 */
final class PaperParcelSelectorItem {
  /**
   * Built with null, so no delegate adapter is passed in for SelectorItem elements.
   */
  static final paperparcel.a_2<SelectorItem> selectorItemAdapter =
          new paperparcel.a.b_2<>(null);
  /**
   * Elements of childList are SelectorItem themselves, so this adapter serves the nested tree.
   */
  static final paperparcel.a_2<List<SelectorItem>> selectorItemListAdapter =
          new paperparcel.a.a_2<>(selectorItemAdapter);
  static final Parcelable.Creator<SelectorItem> CREATOR =
          new Parcelable.Creator() {
            @Override
            public SelectorItem createFromParcel(Parcel source) {
              return readSelectorItem(source);
            }

            @Override
            public SelectorItem[] newArray(int size) {
              return newSelectorItemArray(size);
            }

            // childList comes first in the parcel, ahead of the scalar fields, both here and in
            // writeToParcel.
            public SelectorItem readSelectorItem(Parcel source) {
              List<SelectorItem> childList = paperparcel.a.e.a(source, selectorItemListAdapter);
              String key = paperparcel.a.d.x.a(source);
              String value = paperparcel.a.d.x.a(source);
              String parentIndex = paperparcel.a.d.x.a(source);
              SelectorItem selectorItem = new SelectorItem(key, value, parentIndex);
              // childList is not a constructor parameter, so it is set after construction.
              selectorItem.setChildList(childList);
              return selectorItem;
            }

            public SelectorItem[] newSelectorItemArray(int size) {
              return new SelectorItem[size];
            }
          };

  /**
   * Writes the child list first, then key, value and parentIndex, matching readSelectorItem.
   */
  static void writeToParcel(SelectorItem value, Parcel dest, int flags) {
    paperparcel.a.e.a(value.getChildList(), dest, flags, selectorItemListAdapter);
    paperparcel.a.d.x.a(value.getKey(), dest, flags);
    paperparcel.a.d.x.a(value.getValue(), dest, flags);
    paperparcel.a.d.x.a(value.getParentIndex(), dest, flags);
  }
}
