/*
 * Creates one OkHttpClient on the first request, under the class lock so concurrent first calls
 * still get the same client, and returns that one afterwards.
 */
package com.renletra.geekbuying.GlideHelper.loader;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that Glide's network loads go through (see CustomAppGlideModule).
 */
public class HttpClientHolder {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
