/*
 * Claims new-user coupons with a POST to ApiUrls.RECEIVE_NEW_USER_COUPONS_URL. It is the one
 * endpoint here sent with RequestHeaders.jsonHeaders, and its Request carries typed fields instead
 * of a string map. Gson maps the reply onto a Response holding a success flag, a data string and a
 * message. setModel stores nothing.
 */
package com.renletra.geekbuying.net;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

import com.base.foundation.utils.Promise;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class ReceviceNewUserCoupons extends API {

    public ReceviceNewUserCoupons(Request params) {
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
        return RequestHeaders.jsonHeaders();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.RECEIVE_NEW_USER_COUPONS_URL;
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
    public static class Response extends API.Response {

        public boolean isSuccess; // 是否成功 true 成功 false 失败

        public String data; // 数据

        public String message; // 信息
    }

    // Request

    public static class Request extends API.Request {

        public List<String> Coupons; // 优惠券id

        public String email; // 邮箱
    }
}
