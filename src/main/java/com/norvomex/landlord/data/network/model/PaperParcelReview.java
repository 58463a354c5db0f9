/*
 * Converts Review objects to and from an Android Parcel. writeToParcel writes a nullable Float
 * score and then the reviewDate and content strings. createFromParcel reads them in that order
 * into a new Review through setters. Both methods must keep the same sequence.
 */
package com.norvomex.landlord.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelReview {

    static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel source) {
            Review review = new Review();
            // score comes first and uses FLOAT_ADAPTER inside the nullable wrapper, as on the
            // write side.
            review.setScore(Utils.readNullable(source, StaticAdapters.FLOAT_ADAPTER));
            review.setReviewDate(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            review.setContent(StaticAdapters.STRING_ADAPTER.readFromParcel(source));
            return review;
        }

        @Override
        public Review[] newArray(int size) {
            // For size 2 this returns two null slots.
            return new Review[size];
        }
    };

    static void writeToParcel(Review value, Parcel dest, int flags) {
        Utils.writeNullable(value.getScore(), dest, flags, StaticAdapters.FLOAT_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getReviewDate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getContent(), dest, flags);
    }
}
