/*
 * Fetches the coupons offered to new users with a GET to ApiUrls.NEW_USER_COUPONS_URL, sending an
 * empty API.Request and the common headers. parse reads the JSON reply into Response, whose data
 * list holds CouponsEntity items, and setModel keeps nothing locally.
 */
package com.renletra.geekbuying.net;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class GetNewUserCoupons extends API {

    public GetNewUserCoupons() {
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
        return ApiUrls.NEW_USER_COUPONS_URL;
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
         * This is null when the reply has no data field, so check it before iterating.
         */
        public List<CouponsEntity> data; // 新用户优惠券集合
    }
}
