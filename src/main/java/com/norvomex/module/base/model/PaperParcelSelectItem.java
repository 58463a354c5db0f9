/*
 * Flattens a SelectItem into eight Parcel values and restores it. writeToParcel emits five strings
 * and three nullable Integers in a fixed interleaved order. readSelectItem reads the same sequence
 * and passes it straight to the eight-argument SelectItem constructor, with no setters involved.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.Utils;
import paperparcel.internal.StaticAdapters;

/**
 * Paper parcelable applied to select item
 */
final class PaperParcelSelectItem {
  static final Parcelable.Creator<SelectItem> CREATOR =
          new Parcelable.Creator() {
            @Override
            public SelectItem createFromParcel(Parcel source) {
              return readSelectItem(source);
            }

            @Override
            public SelectItem[] newArray(int size) {
              return newSelectItemArray(size);
            }

            // The sequence is show, note, icon, value, valueType, title, itemType, key, and the
            // constructor takes its arguments in that same position order; because several
            // neighbours share a type, a mismatch between read order and parameter order would not
            // fail but would store, for example, a title where the note belongs.
            public SelectItem readSelectItem(Parcel source) {
              String show = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String note = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String icon = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              Integer valueType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              String title = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              Integer itemType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              String key = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              SelectItem selectItem = new SelectItem(show, note, icon, value, valueType, title, itemType, key);
              return selectItem;
            }

            public SelectItem[] newSelectItemArray(int size) {
              return new SelectItem[size];
            }
          };

  /**
   * value must not be null; the three Integer fields may be null because they go through
   * writeNullable, while the five strings are handed directly to the string adapter.
   */
  static void writeToParcel(SelectItem value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getNote(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getIcon(), dest, flags);
    Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getValueType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
    Utils.writeNullable(value.getItemType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getKey(), dest, flags);
  }
}
