package com.norvomex.module.story

import android.util.Log
import com.alibaba.sdk.android.a.a.b_2
import com.alibaba.sdk.android.a.e.n

/**
 * Only logs upload progress; it holds no state, so one shared instance serves every upload.
 */
object UploadProgressListener : b_2<n> {
    override fun a(request: n, currentSize: Long, totalSize: Long) {
        Log.i("PutObject", "currentSize: $currentSize totalSize: $totalSize")
    }
}
