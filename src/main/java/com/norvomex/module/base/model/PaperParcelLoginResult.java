/*
 * Serializes a LoginResult into a Parcel and restores it, covering 24 fields of strings, Integer
 * values and one Long. writeToParcel emits the fields in a fixed sequence, and createFromParcel
 * reads them into locals in the same sequence. It then builds an empty LoginResult and fills it
 * through setters. The parcel carries no field names, so the write list and the read list must
 * stay aligned one for one, in both position and adapter type.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

import static paperparcel.internal.StaticAdapters.STRING_ADAPTER;

final class PaperParcelLoginResult {

  static final Parcelable.Creator<LoginResult> CREATOR = new Parcelable.Creator<LoginResult>() {
    @Override
    public LoginResult createFromParcel(Parcel source) {
      // Strings go through STRING_ADAPTER directly, while Integer and Long fields go through the
      // nullable helpers. Each read must use the same adapter type as its matching write, because
      // reading an int where a string was written misaligns every later field.
      String token = STRING_ADAPTER.readFromParcel(source);
      Integer userId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String profilePhotoUrl = STRING_ADAPTER.readFromParcel(source);
      String backgroundImage = STRING_ADAPTER.readFromParcel(source);
      String nickname = STRING_ADAPTER.readFromParcel(source);
      String selfIntroduction = STRING_ADAPTER.readFromParcel(source);
      Integer gender = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String birthdate = STRING_ADAPTER.readFromParcel(source);
      String school = STRING_ADAPTER.readFromParcel(source);
      String phone = STRING_ADAPTER.readFromParcel(source);
      String profession = STRING_ADAPTER.readFromParcel(source);
      String residentCity = STRING_ADAPTER.readFromParcel(source);
      Integer weixinBound = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer verified = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer host = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer phoneBound = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer registerDays = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // registerAt is the only Long field and uses LONG_ADAPTER on both sides. Reading it as an
      // Integer would consume the wrong number of bytes and shift the six fields that follow it.
      Long registerAt = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      String timSig = STRING_ADAPTER.readFromParcel(source);
      String invitationCode = STRING_ADAPTER.readFromParcel(source);
      Integer betaTester = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer hasPassword = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer hostVerified = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer zhimaAuthed = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // The setters run only after every read, so the parcel is fully consumed before the object
      // is populated and the setter order can change freely.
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
   * The write order is the contract for createFromParcel: the accessors below are called in the
   * sequence the reads above expect, and flags is passed unchanged to every adapter.
   */
  static void writeToParcel(LoginResult value, Parcel dest, int flags) {
    STRING_ADAPTER.writeToParcel(value.getToken(), dest, flags);
    Utils.writeNullable(value.getUserId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    STRING_ADAPTER.writeToParcel(value.getProfilePhotoUrl(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getBackgroundImage(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getNickname(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getSelfIntroduction(), dest, flags);
    Utils.writeNullable(value.getGender(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    STRING_ADAPTER.writeToParcel(value.getBirthdate(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getSchool(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getPhone(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getProfession(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getResidentCity(), dest, flags);
    Utils.writeNullable(value.getWeixinBound(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    // The values from isVerified and isHost, and later from isBetaTester, isHostVerified and
    // isZhimaAuthed, are written with INTEGER_ADAPTER to pair with the Integer reads for those
    // same positions.
    Utils.writeNullable(value.isVerified(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.isHost(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getPhoneBound(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getRegisterDays(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getRegisterAt(), dest, flags, StaticAdapters.LONG_ADAPTER);
    STRING_ADAPTER.writeToParcel(value.getTimSig(), dest, flags);
    STRING_ADAPTER.writeToParcel(value.getInvitationCode(), dest, flags);
    Utils.writeNullable(value.isBetaTester(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getHasPassword(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.isHostVerified(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.isZhimaAuthed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
