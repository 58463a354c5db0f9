/*
 * Parcels a SelectorItem whose childList holds further SelectorItem objects, giving a nested
 * structure. writeToParcel puts the child list first and then the key, value and parentIndex
 * strings. readSelectorItem reads them in that same order, builds the item from the three strings
 * and attaches the children afterwards with setChildList.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.Utils;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.ListAdapter;

import java.util.List;

/**
 * Paper parcelable applied to selector item
 */
final class PaperParcelSelectorItem {
  /**
   * Element adapter for childList; because SelectorItem is the very type this file parcels, each
   * child is carried through the same Parcelable form as its parent.
   */
  static final paperparcel.TypeAdapter<SelectorItem> selectorItemAdapter =
          new ParcelableAdapter<>(null);
  static final paperparcel.TypeAdapter<List<SelectorItem>> selectorItemListAdapter =
          new ListAdapter<>(selectorItemAdapter);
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

            // childList is read first because it is written first, even though the constructor
            // does not take it; it waits in a local until the item exists and is then attached
            // with setChildList.
            public SelectorItem readSelectorItem(Parcel source) {
              List<SelectorItem> childList = Utils.readNullable(source, selectorItemListAdapter);
              String key = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String value = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String parentIndex = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              SelectorItem selectorItem = new SelectorItem(key, value, parentIndex);
              selectorItem.setChildList(childList);
              return selectorItem;
            }

            public SelectorItem[] newSelectorItemArray(int size) {
              return new SelectorItem[size];
            }
          };

  static void writeToParcel(SelectorItem value, Parcel dest, int flags) {
    Utils.writeNullable(value.getChildList(), dest, flags, selectorItemListAdapter);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getKey(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getValue(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getParentIndex(), dest, flags);
  }
}
