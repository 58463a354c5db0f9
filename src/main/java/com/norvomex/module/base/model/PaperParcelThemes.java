package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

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

            // Reads themeId, coverPhoto, name, description and price, in the order writeToParcel
            // writes them.
            public Themes readThemes(Parcel source) {
              Integer themeId = paperparcel.a.e.a(source, paperparcel.a.d.a);
              String coverPhoto = paperparcel.a.d.x.a(source);
              String name = paperparcel.a.d.x.a(source);
              String description = paperparcel.a.d.x.a(source);
              // price goes through the Long adapter, not the Integer one used for themeId, and
              // must match the write below.
              Long price = paperparcel.a.e.a(source, paperparcel.a.d.e);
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
   * Themes also appear as list elements inside Story, so changing this layout changes how Story
   * parcels read back too.
   */
  static void writeToParcel(Themes value, Parcel dest, int flags) {
    paperparcel.a.e.a(value.getThemeId(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(value.getCoverPhoto(), dest, flags);
    paperparcel.a.d.x.a(value.getName(), dest, flags);
    paperparcel.a.d.x.a(value.getDescription(), dest, flags);
    paperparcel.a.e.a(value.getPrice(), dest, flags, paperparcel.a.d.e);
  }
}
