package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

import static paperparcel.a.d.x;

/**
 * Mixes strings through x, Integer fields through d.a and registerAt through d.e; each field must
 * be read with the same adapter it was written with, or the stream shifts.
 */
final class PaperParcelLoginResult {

  static final Parcelable.Creator<LoginResult> CREATOR = new Parcelable.Creator<LoginResult>() {
    @Override
    public LoginResult createFromParcel(Parcel source) {
      String token = x.a(source);
      Integer userId = e.a(source, d.a);
      String profilePhotoUrl = x.a(source);
      String backgroundImage = x.a(source);
      String nickname = x.a(source);
      String selfIntroduction = x.a(source);
      Integer gender = e.a(source, d.a);
      String birthdate = x.a(source);
      String school = x.a(source);
      String phone = x.a(source);
      String profession = x.a(source);
      String residentCity = x.a(source);
      Integer weixinBound = e.a(source, d.a);
      Integer verified = e.a(source, d.a);
      Integer host = e.a(source, d.a);
      Integer phoneBound = e.a(source, d.a);
      Integer registerDays = e.a(source, d.a);
      // registerAt is the one Long field and uses d.e, not d.a; changing its type means changing
      // both the read and the write.
      Long registerAt = e.a(source, d.e);
      String timSig = x.a(source);
      String invitationCode = x.a(source);
      Integer betaTester = e.a(source, d.a);
      Integer hasPassword = e.a(source, d.a);
      Integer hostVerified = e.a(source, d.a);
      Integer zhimaAuthed = e.a(source, d.a);
      LoginResult __result = new LoginResult();
      __result.setToken(token);
      __result.setUserId(userId);
      __result.setProfilePhotoUrl(profilePhotoUrl);
      __result.setBackgroundImage(backgroundImage);
      __result.setNickname(nickname);
      __result.setSelfIntroduction(selfIntroduction);
      __result.setGender(gender);
      __result.setBirthdate(birthdate);
      __result.setSchool(school);
      __result.setPhone(phone);
      __result.setProfession(profession);
      __result.setResidentCity(residentCity);
      __result.setWeixinBound(weixinBound);
      __result.setVerified(verified);
      __result.setHost(host);
      __result.setPhoneBound(phoneBound);
      __result.setRegisterDays(registerDays);
      __result.setRegisterAt(registerAt);
      __result.setTimSig(timSig);
      __result.setInvitationCode(invitationCode);
      __result.setBetaTester(betaTester);
      __result.setHasPassword(hasPassword);
      __result.setHostVerified(hostVerified);
      __result.setZhimaAuthed(zhimaAuthed);
      return __result;
    }

    @Override
    public LoginResult[] newArray(int size) {
      return new LoginResult[size];
    }
  };

  /**
   * Order and adapters mirror createFromParcel field for field.
   */
  static void writeToParcel(LoginResult value, Parcel dest, int flags) {
    x.a(value.getToken(), dest, flags);
    e.a(value.getUserId(), dest, flags, d.a);
    x.a(value.getProfilePhotoUrl(), dest, flags);
    x.a(value.getBackgroundImage(), dest, flags);
    x.a(value.getNickname(), dest, flags);
    x.a(value.getSelfIntroduction(), dest, flags);
    e.a(value.getGender(), dest, flags, d.a);
    x.a(value.getBirthdate(), dest, flags);
    x.a(value.getSchool(), dest, flags);
    x.a(value.getPhone(), dest, flags);
    x.a(value.getProfession(), dest, flags);
    x.a(value.getResidentCity(), dest, flags);
    e.a(value.getWeixinBound(), dest, flags, d.a);
    // Flags such as verified and host go through is-getters but the Integer adapter d.a, so they
    // round-trip as Integer, matching the Integer locals read back.
    e.a(value.isVerified(), dest, flags, d.a);
    e.a(value.isHost(), dest, flags, d.a);
    e.a(value.getPhoneBound(), dest, flags, d.a);
    e.a(value.getRegisterDays(), dest, flags, d.a);
    e.a(value.getRegisterAt(), dest, flags, d.e);
    x.a(value.getTimSig(), dest, flags);
    x.a(value.getInvitationCode(), dest, flags);
    e.a(value.isBetaTester(), dest, flags, d.a);
    e.a(value.getHasPassword(), dest, flags, d.a);
    e.a(value.isHostVerified(), dest, flags, d.a);
    e.a(value.isZhimaAuthed(), dest, flags, d.a);
  }
}
