package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import static paperparcel.a.d.x;

/**
 * type is a primitive int written directly with writeInt, so it carries no null marker, unlike the
 * strings around it.
 */
final class PaperParcelPushMessage {

  static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
    @Override
    public PushMessage createFromParcel(Parcel source) {
      String msg = x.a(source);
      // Must stay between msg and targetId to match writeToParcel.
      int type = source.readInt();
      String targetId = x.a(source);
      String attach = x.a(source);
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
    x.a(value.getMsg(), dest, flags);
    dest.writeInt(value.getType());
    x.a(value.getTargetId(), dest, flags);
    x.a(value.getAttach(), dest, flags);
  }
}
