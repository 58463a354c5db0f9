/*
 * Groups the furniture of one bed arrangement under a name; Booking keeps a list of these in
 * bedType.
 */
package com.norvomex.landlord.data.network.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class BedType : BaseModel(), PaperParcelable {
  var name: String? = null
  var furnitures: MutableList<Furniture>? = null

  companion object {
    @Transient
    val somethingToExclude: Long = 10000

    @JvmField
    val CREATOR = PaperParcelBedType.bedTypeCreator
  }
}
