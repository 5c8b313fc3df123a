/*
 * Claims a coupon with a POST to ApiUrls.COUPON_RECEIVE_URL, sending the caller's string map as
 * parameters along with the common headers. parse turns the JSON reply into a Response whose
 * isSuccess flag reports the result, and setModel keeps no local state.
 */
package com.renletra.geekbuying.net;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

import com.base.foundation.utils.Promise;
import com.google.gson.Gson;

import java.util.Map;

public class CouponReceive extends API {

    public CouponReceive(Request params) {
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
        return ApiUrls.COUPON_RECEIVE_URL;
    }

    @Override
    protected Promise<Void>setModel(boolean isCache) {
        return Promise.resolve();
    }

    @Override
    protected Promise<API.Response> parse(String jsonString) {
        Gson gson = new Gson();
        // A reply that lacks isSuccess leaves it false, so that reply reads as a failed claim.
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
        public boolean isSuccess;  // 领取优惠券是否成功
    }
}
