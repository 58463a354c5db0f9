package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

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

            // Eight fields, read in the same order writeToParcel writes them. They go straight
            // into the constructor, so its parameter order must also match.
            public SelectItem readSelectItem(Parcel source) {
              String show = paperparcel.a.d.x.a(source);
              String note = paperparcel.a.d.x.a(source);
              String icon = paperparcel.a.d.x.a(source);
              Integer value = paperparcel.a.e.a(source, paperparcel.a.d.a);
              Integer valueType = paperparcel.a.e.a(source, paperparcel.a.d.a);
              String title = paperparcel.a.d.x.a(source);
              Integer itemType = paperparcel.a.e.a(source, paperparcel.a.d.a);
              String key = paperparcel.a.d.x.a(source);
              // The constructor takes the values positionally, and value, valueType and itemType
              // are all Integer. Swapping two of them would still compile but store the wrong
              // value.
              SelectItem selectItem = new SelectItem(show, note, icon, value, valueType, title, itemType, key);
              return selectItem;
            }

            public SelectItem[] newSelectItemArray(int size) {
              return new SelectItem[size];
            }
          };

  /**
   * Write order has to match readSelectItem exactly: show, note, icon, value, valueType, title,
   * itemType, key.
   */
  static void writeToParcel(SelectItem value, Parcel dest, int flags) {
    paperparcel.a.d.x.a(value.getShow(), dest, flags);
    paperparcel.a.d.x.a(value.getNote(), dest, flags);
    paperparcel.a.d.x.a(value.getIcon(), dest, flags);
    paperparcel.a.e.a(value.getValue(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.e.a(value.getValueType(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(value.getTitle(), dest, flags);
    paperparcel.a.e.a(value.getItemType(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(value.getKey(), dest, flags);
  }
}
