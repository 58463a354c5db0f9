package com.norvomex.module.base.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * Small values the screens remember between visits (the last system notice read, the last booking
 * card sent), in their own SharedPreferences.
 */
class PreferenceCache private constructor(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences("preference_cache", Context.MODE_PRIVATE)

    /**
     * A missing key reads as "", the same as a null that putString stored.
     */
    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    fun putString(key: String, value: String?) {
        // apply() writes to disk in the background, but reads see the new value at once.
        preferences.edit().putString(key, value ?: "").apply()
    }

    fun getInt(key: String): Int = preferences.getInt(key, 0)

    fun putInt(key: String, value: Int?) {
        preferences.edit().putInt(key, value ?: 0).apply()
    }

    companion object {
        /** Prefix of the key under which the newest system notice read is kept, per user and side. */
        const val lastNoticeRead = "lastNoticeRead"

        /**
         * Each call wraps the same named preferences anew. The application context keeps no
         * activity alive.
         */
        fun getInstance(context: Context): PreferenceCache = PreferenceCache(context.applicationContext)
    }
}
