/*
 * Converts a Story to and from a Parcel, including three lists: photo strings, Booking entries
 * from the request package and Themes entries. writeToParcel writes seventeen values in a fixed
 * order, and readStory reads the same order into locals and then fills a new Story through its
 * setters. The five static adapters are created once. The two ParcelableAdapters supply
 * per-element handling that the two list adapters reuse, and storyPhotosAdapter applies the plain
 * string adapter to each photo. PaperParcelThemes defines how a single Themes value is laid out.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import paperparcel.internal.Utils;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.ListAdapter;

import com.norvomex.module.base.model.request.Booking;

import java.util.List;

/**
 * Paper parcelable applied to story
 */
final class PaperParcelStory {
  /**
   * Each element goes through the string adapter, so a story with two photos is written as one
   * nullable list value holding two string entries.
   */
  static final paperparcel.TypeAdapter<List<String>> storyPhotosAdapter =
          new ListAdapter<>(StaticAdapters.STRING_ADAPTER);
  /**
   * Booking comes from the request subpackage; in this file this element adapter is used only to
   * build bookingListAdapter.
   */
  static final paperparcel.TypeAdapter<Booking> bookingAdapter =
          new ParcelableAdapter<>(null);
  static final paperparcel.TypeAdapter<List<Booking>> bookingListAdapter =
          new ListAdapter<>(bookingAdapter);
  static final paperparcel.TypeAdapter<Themes> themesAdapter =
          new ParcelableAdapter<>(null);
  static final paperparcel.TypeAdapter<List<Themes>> themesListAdapter =
          new ListAdapter<>(themesAdapter);
  static final Parcelable.Creator<Story> CREATOR =
          new Parcelable.Creator() {
            @Override
            public Story createFromParcel(Parcel source) {
              return readStory(source);
            }

            @Override
            public Story[] newArray(int size) {
              return newStoryArray(size);
            }

            // Locals are read in exactly the order writeToParcel writes them; the lists and boxed
            // numbers go through readNullable, while the strings go straight to the string
            // adapter.
            public Story readStory(Parcel source) {
              Integer storyId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              String coverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String title = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String city = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              Integer authorId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              String authorName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String authorProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String publishAt = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              List<String> storyPhotos = Utils.readNullable(source, storyPhotosAdapter);
              String content = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              List<Booking> bookings = Utils.readNullable(source, bookingListAdapter);
              List<Themes> themes = Utils.readNullable(source, themesListAdapter);
              // commentCount and likeCount are Long values, unlike the Integer ids, so they must
              // be read with LONG_ADAPTER to match the writes; using the integer adapter here
              // would misalign every following field.
              Long commentCount = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
              Long likeCount = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
              // isLikedByUser is an Integer flag; it is restored through setLikedByUser to match
              // the isLikedByUser() getter used on the write side.
              Integer isLikedByUser = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
              String latestStoryCommenterName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              String latestStoryCommentContent = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
              Story element = new Story();
              element.setStoryId(storyId);
              element.setCoverPhoto(coverPhoto);
              element.setTitle(title);
              element.setCity(city);
              element.setAuthorId(authorId);
              element.setAuthorName(authorName);
              element.setAuthorProfilePhotoUrl(authorProfilePhotoUrl);
              element.setPublishAt(publishAt);
              element.setStoryPhotos(storyPhotos);
              element.setContent(content);
              element.setBookings(bookings);
              element.setThemes(themes);
              element.setCommentCount(commentCount);
              element.setLikeCount(likeCount);
              element.setLikedByUser(isLikedByUser);
              element.setLatestStoryCommenterName(latestStoryCommenterName);
              element.setLatestStoryCommentContent(latestStoryCommentContent);
              return element;
            }

            public Story[] newStoryArray(int size) {
              return new Story[size];
            }
          };

  /**
   * Mirrors readStory; value must not be null, while the three lists and all boxed numbers may be
   * null because they pass through writeNullable.
   */
  static void writeToParcel(Story value, Parcel dest, int flags) {
    Utils.writeNullable(value.getStoryId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoverPhoto(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCity(), dest, flags);
    Utils.writeNullable(value.getAuthorId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAuthorName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAuthorProfilePhotoUrl(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPublishAt(), dest, flags);
    Utils.writeNullable(value.getStoryPhotos(), dest, flags, storyPhotosAdapter);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getContent(), dest, flags);
    Utils.writeNullable(value.getBookings(), dest, flags, bookingListAdapter);
    Utils.writeNullable(value.getThemes(), dest, flags, themesListAdapter);
    Utils.writeNullable(value.getCommentCount(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getLikeCount(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.isLikedByUser(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLatestStoryCommenterName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLatestStoryCommentContent(), dest, flags);
  }
}
