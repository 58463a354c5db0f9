/*
 * A story as the server sends it, with its photos, bookings, themes, counts and latest comment.
 * parse builds it with Gson, and PaperParcel's generated PaperParcelStory passes it between
 * screens. Every field is nullable because Gson leaves any key missing from the JSON as null.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.module.base.model.request.Booking
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Story : BaseModel(), PaperParcelable {
    var storyId: Int? = null
    var coverPhoto: String? = null
    var title: String? = null
    /**
     * "code|name" of the city
     */
    var city: String? = null
    var authorId: Int? = null
    var authorName: String? = null
    var authorProfilePhotoUrl: String? = null
    var publishAt: String? = null
    var storyPhotos: List<String>? = null
    var content: String? = null
    var bookings: List<Booking>? = null
    var themes: List<Themes>? = null
    var commentCount: Long? = null
    var likeCount: Long? = null
    var isLikedByUser: Int? = null
    var latestStoryCommenterName: String? = null
    var latestStoryCommentContent: String? = null

    companion object {
        fun parse(jsonObject: JSONObject): Story {
            // Gson reads JSON text, not org.json objects, so the object is turned into a string
            // first.
            return Gson().fromJson(jsonObject.toString(), Story::class.java)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Story> = PaperParcelStory.CREATOR
    }
}
