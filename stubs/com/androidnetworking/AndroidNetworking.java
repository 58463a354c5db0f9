/*
 * Stand-in for com.androidnetworking.AndroidNetworking of Fast Android Networking (not served by
 * any registry): the entry point, with the members our code calls. The HTTP work is OkHttp's.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.internal.InternalNetworking;

import okhttp3.OkHttpClient;

public final class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Uses a default OkHttp client. */
    public static void initialize(Context context) {
        // The context goes unused here; the library builds a cached client from it.
        initialize(context, new OkHttpClient());
    }

    /** Every request from now on goes through the given client (and its interceptors). */
    public static void initialize(Context context, OkHttpClient okHttpClient) {
        InternalNetworking.setClient(okHttpClient);
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder("POST", url);
    }

    public static ANRequest.PostRequestBuilder put(String url) {
        return new ANRequest.PostRequestBuilder("PUT", url);
    }

    public static ANRequest.PostRequestBuilder delete(String url) {
        return new ANRequest.PostRequestBuilder("DELETE", url);
    }
}
