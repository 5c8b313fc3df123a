/*
 * Keeps one shared helper that asks the server for the unread message count and passes it to the
 * rest of the app. A Runnable on the main-thread Handler calls refresh and schedules itself again
 * after pollInterval, so polling begins only once setPollInterval is called. Every result goes
 * through setCount, which writes the number into the cached BaseData when it exists and then posts
 * a MessageCountEvent so listeners read it again.
 */
package com.renletra.geekbuying.page.msgcenter;

import android.os.Handler;
import android.os.Looper;

import com.base.foundation.nc.Event;
import com.base.foundation.utils.Promise;
import com.google.gson.Gson;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.net.API;

import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

/**
 * Keeps the unread-message count: fetched from the server at once and then every poll interval,
 * stored in BaseData, announced with a MessageCountEvent.
 */
public class MessageCenterHelper {

    /**
     * Carries no data; receivers read the count from BaseData.
     */
    public static class MessageCountEvent extends Event {
    }

    private static MessageCenterHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper; each run schedules itself again, so one post keeps the loop going
     * until it is removed.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, pollInterval);
        }
    };
    private int pollInterval;

    public static synchronized MessageCenterHelper getInstance() {
        if (instance == null) {
            instance = new MessageCenterHelper();
        }
        return instance;
    }

    /** Fetches the count now and then every ms milliseconds. */
    public void setPollInterval(int ms) {
        pollInterval = ms;
        // Removing first means a second call replaces the loop instead of starting a parallel one;
        // e.g. interval 30000 then 10000 leaves a single loop at 10000 ms, with an immediate fetch
        // each time.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void refresh() {
        new UnreadCount().send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API api) {
                setCount(api.getResponse(UnreadCount.Response.class).data);
                return Promise.resolve();
            }
        });
    }

    public void reset() {
        // Sets zero locally without a request and still posts the event.
        setCount(0);
    }

    private void setCount(int count) {
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (baseData != null) {
            baseData.setMsgNum(count);
            baseData.saveCacheValue();
        }
        // Posted even when BaseData is missing, so listeners are told although nothing was stored.
        EventBus.getInstance().post(new MessageCountEvent());
    }

    static class UnreadCount extends API {

        UnreadCount() {
            super(new API.Request());
        }

        @Override
        protected String getTag() {
            return getClass().getName();
        }

        @Override
        protected Method getMethod() {
            return Method.Get;
        }

        @Override
        protected Map<String, String> getHead() {
            return RequestHeaders.commonHeaders();
        }

        @Override
        protected String getUrl() {
            return ApiUrls.MESSAGE_UNREAD_URL;
        }

        @Override
        protected Promise<Void> setModel(boolean isCache) {
            return Promise.resolve();
        }

        @Override
        protected Promise<API.Response> parse(String json) {
            return Promise.resolve(new Gson().fromJson(json, Response.class));
        }

        static class Response extends API.Response {
            public boolean isSuccess;
            public int data;
        }
    }
}
