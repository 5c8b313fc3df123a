/*
 * Plugs OkHttp into Glide's pipeline for GlideUrl models: the Factory builds loaders that share
 * one client, and each loader wraps a URL in LoadData with a Fetcher. Glide then drives the
 * Fetcher through loadData and cleanup, and may call cancel from another thread. The fetched
 * stream goes straight to Glide's decoders, and its response stays open until cleanup.
 */
package com.renletra.geekbuying.GlideHelper.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads Glide's network images (GlideUrl) as streams through an OkHttp client.
 */
public class NetworkUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient client;

    public NetworkUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl itself is the cache key, so loads of an equal GlideUrl share cached
        // results; width, height and options do not change the request.
        return new LoadData<>(model, new Fetcher(client, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Claims every GlideUrl; no scheme or host is filtered out.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new NetworkUrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    /** Runs on Glide's source thread, so the call is made synchronously. */
    private static class Fetcher implements DataFetcher<InputStream> {

        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * Volatile because cancel may run on another thread than loadData and must see the call
         * once it exists.
         */
        private volatile Call call;
        private ResponseBody body;
        private InputStream stream;

        Fetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            // Copies the GlideUrl's headers onto the request so per-image headers reach the
            // server.
            Request.Builder request = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(request.build());
            try {
                // Blocks until the response arrives; a cancel from another thread makes this throw
                // an IOException, which is reported as a failure.
                Response response = call.execute();
                // Stored before the success check so cleanup closes the body of a failed response
                // too.
                body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                    return;
                }
                // Wraps the byte stream with the declared length so a body that ends early becomes
                // a read error instead of a silently cut image.
                stream = ContentLengthInputStream.obtain(body.byteStream(), body.contentLength());
                callback.onDataReady(stream);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            try {
                if (stream != null) {
                    // The stream is closed before the body, and a close failure is ignored so the
                    // body still gets closed.
                    stream.close();
                }
            } catch (IOException ignored) {
            }
            if (body != null) {
                body.close();
            }
        }

        @Override
        public void cancel() {
            // Reads the field once so the null check and the cancel act on the same call; before
            // loadData creates a call there is nothing to cancel.
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
