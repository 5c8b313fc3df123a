/*
 * Fetches flash deals with a GET to ApiUrls.FLASH_DEALS_URL, passing the caller's string map as
 * parameters with the common headers. Gson maps the reply onto Response, which holds the deal
 * items, the start and stop times as strings, and a hasMore flag. setModel stores nothing.
 */
package com.renletra.geekbuying.net;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class FlashDeals extends API {

    public FlashDeals(Request params) {
        super(params);
    }

    @Override
    protected String getTag() {
        return this.getClass().getName();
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
        return ApiUrls.FLASH_DEALS_URL;
    }

    @Override
    protected Promise<Void>setModel(boolean isCache) {
        return Promise.resolve();
    }

    @Override
    protected Promise<API.Response> parse(String jsonString) {
        Gson gson = new Gson();
        Response response = gson.fromJson(jsonString, Response.class);
        return Promise.resolve(response);
    }

    // Request
    public static class Request extends API.Request{
        public Request(Map<String, String> param) {
            super(param);
        }
    }

    // Response
    public static class Response extends API.Response{
        public List<GoodsEntity2> items; // flash deals 列表

        public String startTime; //活动开始时间

        public String stopTime; //活动结束时间

        /**
         * If the reply leaves this out, it stays false and the reply reads as having no further
         * items.
         */
        public boolean hasMore; //是否有更多，true是有
    }
}
