/*
 * Stand-in for com.androidnetworking.internal.InternalNetworking of Fast Android Networking (not
 * served by any registry): holds the OkHttp client that every request goes through.
 */
package com.androidnetworking.internal;

import okhttp3.OkHttpClient;

public final class InternalNetworking {

    private static OkHttpClient client;

    private InternalNetworking() {
    }

    /** The client handed to AndroidNetworking.initialize, or a default one before that. */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static synchronized void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }
}
