package com.norvomex.landlord.ui.house

import android.os.Bundle
import com.norvomex.module.base.model.House

/**
 * Keeps the wizard's house, its mode and the step shown when the system re-creates
 * AddOrEditHouseActivity.
 */
object AddOrEditHouseBundles {
    private const val HOUSE = "house"
    private const val EDIT_MODE = "edit_mode"
    private const val SAVED = "saved"
    private const val STEP = "step"

    fun saveState(activity: AddOrEditHouseActivity, outState: Bundle?) {
        // Nothing is saved without a house, so a restore then leaves the activity as it is.
        if (outState == null || !activity.hasHouse()) return
        outState.putParcelable(HOUSE, activity.house)
        outState.putInt(EDIT_MODE, activity.editMode)
        outState.putBoolean(SAVED, activity.isSaved)
        outState.putInt(STEP, activity.currentStep)
    }

    fun restoreState(activity: AddOrEditHouseActivity, savedState: Bundle) {
        // Without the app's class loader, House cannot be unparcelled from the bundle.
        savedState.classLoader = House::class.java.classLoader
        // Without a saved house the restore stops here, before the mode, saved flag and step are
        // touched.
        activity.house = savedState.getParcelable(HOUSE) ?: return
        activity.editMode = savedState.getInt(EDIT_MODE)
        activity.isSaved = savedState.getBoolean(SAVED)
        // the step whose fragment the fragment manager brings back
        activity.currentStep = savedState.getInt(STEP, -1)
    }
}
