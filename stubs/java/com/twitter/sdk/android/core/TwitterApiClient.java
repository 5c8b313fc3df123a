// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served by any registry): the API
// client. Its services are real Retrofit services, but every call fails: there is no Twitter API
// to reach here.
package com.twitter.sdk.android.core;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    private final Retrofit retrofit;

    /**
     * The session is unused here; Twitter Kit's client signs each request with the session's OAuth
     * token.
     */
    public TwitterApiClient(TwitterSession session) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        throw new IOException("Twitter API not available");
                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.twitter.com/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    protected <T> T getService(Class<T> cls) {
        return retrofit.create(cls);
    }
}
