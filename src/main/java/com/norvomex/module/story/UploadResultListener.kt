/*
 * Handles completion of one photo upload. On success it builds the public URL from a fixed bucket
 * host plus the object key, then appends it to the adapter's list on the UI thread and refreshes
 * the grid. On failure it only logs the client and service exceptions, so that photo never appears
 * in the list.
 */
package com.norvomex.module.story

import android.util.Log
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.ServiceException
import com.norvomex.landlord.log.Logger

class UploadResultListener(
        private val key: String,
        private val adapter: AddStoryActivity.ImageListAdapter,
        private val list: MutableList<String>
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
        val url = "https://story-bucket.example/" + key
        // The callback may arrive on a background thread, so the list change and
        // notifyDataSetChanged are posted to the RecyclerView to run on the UI thread.
        adapter.parentView.post {
            list.add(url)
            adapter.notifyDataSetChanged()
            Logger.debug("AddStoryActivity", "upload photo url:" + url)
        }
    }

    override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
        clientExcepion?.printStackTrace()
        Logger.debug("AddStoryActivity", "errro:"
                + clientExcepion?.toString() + serviceException?.toString()
        )
        // Only service exceptions carry server-side details such as error code, request id and
        // host id. Client exceptions, for example network failures, reach only the stack trace and
        // the debug log.
        if (serviceException != null) {
            // 服务异常
            Log.e("ErrorCode", serviceException.errorCode)
            Log.e("RequestId", serviceException.requestId)
            Log.e("HostId", serviceException.hostId)
            Log.e("RawMessage", serviceException.rawMessage)
        }
    }
}
