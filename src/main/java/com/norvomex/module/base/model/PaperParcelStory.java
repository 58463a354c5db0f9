package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvomex.module.base.model.request.Booking;

import java.util.List;

/**
 * Paper parcelable applied to story
 */
final class PaperParcelStory {
  /**
   * List of strings handled by the same string adapter used for the single String fields.
   */
  static final paperparcel.a_2<List<String>> storyPhotosAdapter =
          new paperparcel.a.a_2<>(paperparcel.a.d.x);
  /**
   * Built with null, so no delegate adapter is passed in for Booking elements.
   */
  static final paperparcel.a_2<Booking> bookingAdapter =
          new paperparcel.a.b_2<>(null);
  static final paperparcel.a_2<List<Booking>> bookingListAdapter =
          new paperparcel.a.a_2<>(bookingAdapter);
  /**
   * Built with null, so no delegate adapter is passed in for Themes elements.
   */
  static final paperparcel.a_2<Themes> themesAdapter =
          new paperparcel.a.b_2<>(null);
  /**
   * Used for Story's themes list; each element follows Themes' own layout.
   */
  static final paperparcel.a_2<List<Themes>> themesListAdapter =
          new paperparcel.a.a_2<>(themesAdapter);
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

            // Seventeen fields, read in the same order writeToParcel writes them. The three lists
            // sit in the middle of the stream, so any change to their adapters shifts every field
            // after them.
            public Story readStory(Parcel source) {
              Integer storyId = paperparcel.a.e.a(source, paperparcel.a.d.a);
              String coverPhoto = paperparcel.a.d.x.a(source);
              String title = paperparcel.a.d.x.a(source);
              String city = paperparcel.a.d.x.a(source);
              Integer authorId = paperparcel.a.e.a(source, paperparcel.a.d.a);
              String authorName = paperparcel.a.d.x.a(source);
              String authorProfilePhotoUrl = paperparcel.a.d.x.a(source);
              String publishAt = paperparcel.a.d.x.a(source);
              List<String> storyPhotos = paperparcel.a.e.a(source, storyPhotosAdapter);
              String content = paperparcel.a.d.x.a(source);
              List<Booking> bookings = paperparcel.a.e.a(source, bookingListAdapter);
              List<Themes> themes = paperparcel.a.e.a(source, themesListAdapter);
              // commentCount and likeCount use the Long adapter, not the Integer one used for the
              // ids. The writer must use the same adapter or the byte widths will differ.
              Long commentCount = paperparcel.a.e.a(source, paperparcel.a.d.e);
              Long likeCount = paperparcel.a.e.a(source, paperparcel.a.d.e);
              // The boxed Integer here is passed to setLikedByUser and read back from
              // isLikedByUser() when writing.
              Integer isLikedByUser = paperparcel.a.e.a(source, paperparcel.a.d.a);
              String latestStoryCommenterName = paperparcel.a.d.x.a(source);
              String latestStoryCommentContent = paperparcel.a.d.x.a(source);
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
   * Must stay in the same order as readStory. The list adapters are the same static instances the
   * reader uses.
   */
  static void writeToParcel(Story value, Parcel dest, int flags) {
    paperparcel.a.e.a(value.getStoryId(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(value.getCoverPhoto(), dest, flags);
    paperparcel.a.d.x.a(value.getTitle(), dest, flags);
    paperparcel.a.d.x.a(value.getCity(), dest, flags);
    paperparcel.a.e.a(value.getAuthorId(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(value.getAuthorName(), dest, flags);
    paperparcel.a.d.x.a(value.getAuthorProfilePhotoUrl(), dest, flags);
    paperparcel.a.d.x.a(value.getPublishAt(), dest, flags);
    paperparcel.a.e.a(value.getStoryPhotos(), dest, flags, storyPhotosAdapter);
    paperparcel.a.d.x.a(value.getContent(), dest, flags);
    paperparcel.a.e.a(value.getBookings(), dest, flags, bookingListAdapter);
    paperparcel.a.e.a(value.getThemes(), dest, flags, themesListAdapter);
    // Both counts go through the Long adapter, matching lines 290 and 291.
    paperparcel.a.e.a(value.getCommentCount(), dest, flags, paperparcel.a.d.e);
    paperparcel.a.e.a(value.getLikeCount(), dest, flags, paperparcel.a.d.e);
    paperparcel.a.e.a(value.isLikedByUser(), dest, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(value.getLatestStoryCommenterName(), dest, flags);
    paperparcel.a.d.x.a(value.getLatestStoryCommentContent(), dest, flags);
  }
}
