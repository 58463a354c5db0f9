/*
 * Describes one stage of listing-edit progress, parcelled through PaperParcel. initItemData
 * resolves the show text into a ListingEditSection, so it must run before addHouseProgress is
 * read, and the transient fields are only for local use.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class CompleteStage(
    var show: String? = null,
    var value: Int? = null,
    var title: String? = null,
    @Transient var isHeader: Int = 0,
    @Transient var stepIndexOfStage: Int = -1
) : BaseModel(), PaperParcelable {

    @Transient
    var addHouseProgress: ListingEditSection? = null

    /**
     * A null or empty show leaves addHouseProgress untouched, so a value from an earlier call
     * stays in place.
     */
    fun initItemData() {
        if (!show.isNullOrEmpty()) {
            addHouseProgress = ListingEditSection.fromName(show!!)
        }
    }
    companion object {
        @Transient
        private val somethingToExclude: Long = 10000L

        @JvmField
        val CREATOR = PaperParcelCompleteStage.CREATOR
    }
}
