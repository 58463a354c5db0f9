/*
 * Writes a PushMessage as msg, type, targetId and attach, and reads them back in that order into a
 * new PushMessage filled through setters.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.StaticAdapters;

import static paperparcel.internal.StaticAdapters.STRING_ADAPTER;

final class PaperParcelPushMessage {

  static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
    @Override
    public PushMessage createFromParcel(Parcel source) {
      String msg = STRING_ADAPTER.readFromParcel(source);
      // type is a primitive int written with writeInt and no null marker, so it always takes one
      // int slot. The read must use readInt at exactly this position, between msg and targetId.
      int type = source.readInt();
      String targetId = STRING_ADAPTER.readFromParcel(source);
      String attach = STRING_ADAPTER.readFromParcel(source);
      PushMessage __result = new PushMessage();
      __result.setMsg(msg);
      __result.setType(type);
      __result.setTargetId(targetId);
      __result.setAttach(attach);
      return __result;
    }

    @Override
    public PushMessage[] newArray(int size) {
      return new PushMessage[size];
    }
  };

  static void writeToParcel(PushMessage value, Parcel dest, int flags) {
    STRING_ADAPTER.writeToParcel(value.getMsg(), dest, flags);
    dest.writeInt(value.getType());
    STRING_ADAPTER.writeToParcel(value.getTargetId(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getAttach(), dest, flags);
  }
}
