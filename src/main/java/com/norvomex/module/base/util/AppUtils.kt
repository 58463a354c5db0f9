/*
 * Reads this app's version name and code from the PackageManager, and checks whether a given
 * package is installed.
 */
package com.norvomex.module.base.util

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {

    fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun isAppInstalled(context: Context?, packageName: String): Boolean = try {
        // A null context gives false, and an unknown package throws NameNotFoundException, which
        // is caught below as false.
        context != null && context.packageManager.getPackageInfo(packageName, 0) != null

    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
