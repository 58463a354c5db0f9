/*
 * Logs each progress report of a put request, as bytes sent so far against the total, through one
 * shared listener object.
 */
package com.norvomex.landlord.ui.my.edit

import android.util.Log
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

/**
 * 上传进度回调
 */
internal object UploadProgressListener : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
        Log.i("PutObject", "currentSize: $currentSize totalSize: $totalSize")
    }
}
