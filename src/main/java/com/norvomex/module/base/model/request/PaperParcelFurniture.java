package com.norvomex.module.base.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

final class PaperParcelFurniture {

  static final Parcelable.Creator<Furniture> CREATOR = new Parcelable.Creator<Furniture>() {
    @Override public Furniture[] newArray(int size) {
      return newFurnitureArray(size);
    }

    @Override public Furniture createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    // Fields are read in the order show, note, value, which must match writeToParcel exactly. A
    // Parcel carries no field names, so reordering one side alone misreads every later field.
    public Furniture readFromParcel(Parcel source) {
      String show = d.x.a(source);
      String note = d.x.a(source);
      Integer value = e.a(source, d.a);
      Furniture furniture = new Furniture();
      furniture.setShow(show);
      furniture.setNote(note);
      furniture.setValue(value);
      return furniture;
    }

    public Furniture[] newFurnitureArray(int size) {
      return new Furniture[size];
    }
  };

  static void writeToParcel(Furniture value, Parcel dest, int flags) {
    d.x.a(value.getShow(), dest, flags);
    d.x.a(value.getNote(), dest, flags);
    e.a(value.getValue(), dest, flags, d.a);
  }
}
