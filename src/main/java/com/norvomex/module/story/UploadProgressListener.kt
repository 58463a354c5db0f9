/*
 * A stateless singleton progress callback shared by every upload, which only logs the bytes sent
 * against the total for each request.
 */
package com.norvomex.module.story

import android.util.Log
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

object UploadProgressListener : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
        Log.i("PutObject", "currentSize: $currentSize totalSize: $totalSize")
    }
}
