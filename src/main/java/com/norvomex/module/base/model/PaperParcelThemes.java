/*
 * Parcels a Themes value as five fields: a nullable Integer id, three strings and a nullable Long
 * price. readThemes reads them in that order and sets them on a new Themes, and writeToParcel
 * writes them in that same order. PaperParcelStory carries lists of Themes through its
 * themesListAdapter.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.Utils;
import paperparcel.internal.StaticAdapters;

/**
 * Paper parcelable applied to themes
 */
final class PaperParcelThemes {
  static final Parcelable.Creator<Themes> CREATOR =
          new Parcelable.Creator() {
            @Override
            public Themes createFromParcel(Parcel source) {
              return readThemes(source);
            }

            @Override
            public Themes[] newArray(int size) {
              return newThemesArray(size);
            }

            public Themes readThemes(Parcel source) {
              Integer themeId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              String coverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String description = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              // price was written with LONG_ADAPTER, so it has to be read with that same adapter;
              // reading it as an Integer would misread the price.
              Long price = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
              Themes element = new Themes();
              element.setThemeId(themeId);
              element.setCoverPhoto(coverPhoto);
              element.setName(name);
              element.setDescription(description);
              element.setPrice(price);
              return element;
            }

            public Themes[] newThemesArray(int size) {
              return new Themes[size];
            }
          };

  /**
   * The order here defines the layout that readThemes expects: id, coverPhoto, name, description,
   * price.
   */
  static void writeToParcel(Themes value, Parcel dest, int flags) {
    Utils.writeNullable(value.getThemeId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoverPhoto(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDescription(), dest, flags);
    Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
  }
}
