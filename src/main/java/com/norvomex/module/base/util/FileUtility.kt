package com.norvomex.module.base.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtility {

    /**
     * The file path behind a file or content uri, or "" when the uri has none.
     */
    fun getRealFilePath(context: Context?, uri: Uri?): String {
        if (uri == null) return ""
        return when (uri.scheme) {
            // A uri with no scheme is taken to be a plain path.
            null, ContentResolver.SCHEME_FILE -> uri.path ?: ""
            ContentResolver.SCHEME_CONTENT -> context?.contentResolver
                    ?.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                    ?.use { cursor ->
                        val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        // Null when the provider returns no row or has no DATA column, and either
                        // way the caller gets "".
                        if (cursor.moveToFirst() && index >= 0) cursor.getString(index) else null
                    } ?: ""
            else -> ""
        }
    }

    /**
     * The file name's suffix from its last '.', such as ".jpg", or "" when the name has no dot; a
     * dot in a folder name does not count.
     */
    fun fileSuffix(path: String): String {
        val dotIndex = path.lastIndexOf('.')
        // For example, "dir/x.jpg" gives ".jpg", while "a.b/photo" has its dot at 1 before the
        // slash at 3 and gives "".
        return if (dotIndex > path.lastIndexOf('/')) path.substring(dotIndex) else ""
    }

    fun copyFile(source: File, target: File) {
        // An existing target is overwritten.
        source.copyTo(target, true)
    }
}
