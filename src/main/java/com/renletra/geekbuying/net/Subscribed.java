/*
 * Queries ApiUrls.SUBSCRIBED_URL with a GET that carries no parameters, only the common headers.
 * Gson reads back a boolean data value, a success flag and a message, and setModel stores nothing.
 */
package com.renletra.geekbuying.net;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

import com.base.foundation.utils.Promise;
import com.google.gson.Gson;

import java.util.Map;

public class Subscribed extends API {

    public Subscribed() {
        super(new API.Request());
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
        return ApiUrls.SUBSCRIBED_URL;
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

    // Response
    public static class Response extends API.Response{
        /**
         * This is separate from isSuccess, so a successful call can still report data as false.
         * Both default to false when absent.
         */
        public boolean data; // 数据

        public boolean isSuccess; // 是不是成功

        public String message; // 订阅信息
    }
}
