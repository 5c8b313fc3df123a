/*
 * Sends a request in two stages. createCall builds a Retrofit call from the subclass's URL,
 * method, headers and params; enqueue counts it and moves its callback to the main thread. settle
 * then parses the body, stores the response and lets setModel run before it fulfils the promise. A
 * static counter plus a set of posted tasks lets runningRequests report every request from enqueue
 * until its main-thread callback has run. The Retrofit service and the main Handler are static,
 * made on first use and shared by all instances.
 */
package com.renletra.geekbuying.net;

import android.os.Handler;
import android.os.Looper;

import com.base.foundation.utils.Promise;
import com.google.gson.Gson;
import com.renletra.geekbuying.http.retrofit.RetrofitHttpService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import lib.core.app.constant.ApiUrls;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One request to the shop server. A subclass names its URL, method, headers and how it parses the
 * answer; send() runs it through RetrofitHttpService and settles on the main thread with this
 * object, whose getResponse then holds the parsed answer.
 */
public abstract class API {

    /**
     * Get goes through service().get, and Post through service().post, with createCall choosing
     * the shape of the body.
     */
    public enum Method {
        Get, Post
    }

    /**
     * Subclasses may add fields: when a JSON post has no params, Gson writes this object itself as
     * the body, and transient keeps params_ out of that JSON.
     */
    public static class Request {
        /** The request's parameters: a Map of names to values. */
        public transient Object params_;

        /**
         * Starts with an empty map, so createCall finds a Map by default.
         */
        public Request() {
            this(new HashMap<String, String>());
        }

        public Request(Map<String, String> params) {
            params_ = params;
        }
    }

    public static class Response {
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Requests enqueued whose Retrofit callback has not yet fired.
     */
    private static final AtomicInteger running = new AtomicInteger();
    /**
     * Callbacks posted to the main thread that have not yet run; with running, it keeps a request
     * counted across the hop between threads.
     */
    private static final Set<Runnable> queued = ConcurrentHashMap.newKeySet();
    private static RetrofitHttpService service;
    private static Handler mainHandler;

    protected final Request req;
    /**
     * Null until settle stores the parsed answer.
     */
    private Response response;

    public API(Request request) {
        req = request;
    }

    protected abstract String getTag();

    protected abstract Method getMethod();

    protected abstract Map<String, String> getHead();

    protected abstract String getUrl();

    /**
     * Called with false on the network path, after the response is stored and before the send
     * promise fulfils.
     */
    protected abstract Promise<Void> setModel(boolean isCache);

    /**
     * Can throw or return a failing promise; either way the send promise fails.
     */
    protected abstract Promise<Response> parse(String json);

    @SuppressWarnings("unchecked")
    public <R> R getResponse(Class<R> cls) {
        // Returns null before the request settles, and throws ClassCastException when cls does not
        // match the parsed type.
        return cls.cast(response);
    }

    /** Requests sent and not yet settled (the host waits for them). */
    public static int runningRequests() {
        // an answer still waiting in the main thread's queue counts; one the queue dropped doesn't
        queued.removeIf(task -> !mainHandler.hasCallbacks(task));
        // Example: two calls still on the network and one answer posted but not yet run give 2 + 1
        // = 3.
        return running.get() + queued.size();
    }

    public Promise<API> send() {
        final Promise<API> result = new Promise<>();
        Call<String> call;
        // A failure while building the call, such as one thrown from getUrl or getHead, fails the
        // promise at once; nothing is enqueued, so the count is untouched.
        try {
            call = createCall();
        } catch (RuntimeException e) {
            result.fail(new Error(e.toString(), e));
            return result;
        }
        enqueue(call, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> answer) {
                // A 2xx reply with a null body counts as a failure, so parse always receives a
                // string.
                if (answer.isSuccessful() && answer.body() != null) {
                    settle(result, answer.body());
                } else {
                    // Non-2xx replies fail with their status, for example "HTTP 404", and the body
                    // is not parsed.
                    result.fail(new Error("HTTP " + answer.code()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" instead of throwing.
                result.fail(new Error(String.valueOf(t.getMessage()), t));
            }
        });
        // Returned before the network answers; listeners attached now run when it settles.
        return result;
    }

    /**
     * Sends a call made with service() and hands its answer to the callback on the main thread;
     * counted in runningRequests() until then.
     */
    public static void enqueue(Call<String> call, final Callback<String> callback) {
        // Counted before the call is enqueued, so a fast callback cannot decrement first and drive
        // the count below the true number.
        running.incrementAndGet();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> answer) {
                // Callers' callbacks always run on the main thread, so settle and setModel can
                // touch UI state.
                onMain(() -> callback.onResponse(call, answer));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                onMain(() -> callback.onFailure(call, t));
            }
        });
    }

    /**
     * Runs on the main thread, since it is reached only from enqueue's callback.
     */
    private void settle(final Promise<API> result, String body) {
        Promise<Response> parsed;
        try {
            // A parse that throws, instead of returning a failed promise, is turned into a failure
            // here.
            parsed = parse(body);
        } catch (RuntimeException e) {
            result.fail(new Error(e.toString(), e));
            return;
        }
        parsed.then(new Promise.Task<Response, Void>() {
            @Override
            public Promise<Void> run(Response input) {
                // Stored before setModel runs, so setModel can read it through getResponse.
                response = input;
                return setModel(false);
            }
        }).then(new Promise.Task<Void, Void>() {
            @Override
            public Promise<Void> run(Void input) {
                // Fulfils only after setModel's promise resolves, so listeners see the model
                // already updated.
                result.fulfil(API.this);
                return Promise.resolve();
            }
        }).caught(new Promise.Task<Error, Void>() {
            @Override
            public Promise<Void> run(Error error) {
                result.fail(error);
                return Promise.resolve();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Call<String> createCall() {
        String url = getUrl();
        // A relative URL gets the base URL in front, so "/user/info" becomes the base URL followed
        // by "/user/info"; any URL with a scheme is used as is.
        if (!url.contains("://")) {
            url = ApiUrls.getBaseUrl() + url;
        }
        // Any params_ that is not a Map is replaced by an empty map; the cast is unchecked, so
        // non-String values inside a Map are not caught here.
        Map<String, String> params = req.params_ instanceof Map ? (Map<String, String>) req.params_ : new HashMap<>();
        Map<String, String> headers = getHead();
        if (getMethod() == Method.Get) {
            return service().get(url, params, headers);
        }
        // A Post with a JSON Content-Type sends a JSON body; any other Post passes the params map
        // to service().post.
        String type = headers.get("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            Map<String, String> bodyHeaders = new HashMap<>(headers);
            // Copied before the removal so the map from getHead is left as it was; the type then
            // travels with the RequestBody and not as a header.
            bodyHeaders.remove("Content-Type");
            // An empty params map makes the request object itself the body, which lets a Request
            // subclass send its own fields as JSON.
            Object body = params.isEmpty() ? req : params;
            return service().post(url, RequestBody.create(JSON, new Gson().toJson(body)), bodyHeaders);
        }
        return service().post(url, params, headers);
    }

    /**
     * Synchronized so that callers racing on first use share one service instance.
     */
    public static synchronized RetrofitHttpService service() {
        if (service == null) {
            // Retrofit requires a base URL that ends in a slash; the scalars converter hands the
            // body over as a raw String for parse.
            service = new Retrofit.Builder()
                    .baseUrl(ApiUrls.getBaseUrl() + "/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(RetrofitHttpService.class);
        }
        return service;
    }

    private static void onMain(final Runnable r) {
        // The lock guards the creation on first use, so two threads cannot each make a handler.
        synchronized (API.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Removes itself first, so runningRequests stops counting it once it has started.
                queued.remove(this);
                r.run();
            }
        };
        // Posted before it is added to the set; if it runs first, the set keeps a stale entry,
        // which runningRequests clears because the handler no longer holds it.
        mainHandler.post(task);
        queued.add(task);
        // Decremented only after the task is in the set, so the request never drops out of both
        // counts before its callback runs.
        running.decrementAndGet();
    }
}
