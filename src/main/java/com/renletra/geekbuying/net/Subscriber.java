/*
 * Posts the caller's string map to ApiUrls.SUBSCRIBER_URL with the common headers and reads back a
 * success flag and a message through Gson. setModel keeps no state, so the parsed Response is the
 * only result.
 */
package com.renletra.geekbuying.net;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

import com.base.foundation.utils.Promise;
import com.google.gson.Gson;

import java.util.Map;

public class Subscriber extends API {

    public Subscriber(Request params) {
        super(params);
    }

    @Override
    protected String getTag() {
        return this.getClass().getName();
    }

    @Override
    protected Method getMethod() {
        return Method.Post;
    }

    @Override
    protected Map<String, String> getHead() {
        return RequestHeaders.commonHeaders();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.SUBSCRIBER_URL;
    }

    @Override
    protected Promise<Void>setModel(boolean isCache) {
        return Promise.resolve();
    }

    @Override
    protected Promise<API.Response> parse(String jsonString) {
        Gson gson = new Gson();
        // With an empty body, fromJson returns null instead of a Response. A reply that lacks
        // isSuccess reads as a failure.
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

        public boolean isSuccess; // 请求是否成功 true 成功 false 失败

        public String message; //订阅信息
    }
}
