// Stand-in for Anko's dip (org.jetbrains.anko, anko-commons; not served by any registry): density
// independent pixels to pixels.
@file:JvmName("DimensionsKt")

package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
