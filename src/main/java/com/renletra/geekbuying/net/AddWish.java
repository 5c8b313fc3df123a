/*
 * Adds a product to the wishlist with a POST to ApiUrls.ADD_WISH_URL using the common headers. It
 * also records the addition as a Branch ADD_TO_WISHLIST event as soon as the request object is
 * built. parse maps the JSON body onto Response with Gson, and setModel stores nothing.
 */
package com.renletra.geekbuying.net;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.util.BranchTracker;
import com.google.gson.Gson;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchContentSchema;
import io.branch.referral.util.ContentMetadata;

import java.util.Map;

public class AddWish extends API {

    public AddWish(Request params) {
        super(params);
        // The event is sent at construction, before the request's outcome is known. The sku comes
        // from the productId entry of the params map, and String.valueOf turns a missing entry
        // into the text "null".
        Request req = params;
        // report the wishlist addition to Branch
        BranchUniversalObject object = new BranchUniversalObject()
                .setContentMetadata(new ContentMetadata().setSku(String.valueOf(((Map) req.params_).get("productId")))
                        .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT));
        BranchTracker.trackEvent(BRANCH_STANDARD_EVENT.ADD_TO_WISHLIST.getName(), object);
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
        return ApiUrls.ADD_WISH_URL;
    }

    @Override
    protected Promise<Void>setModel(boolean isCache) {
        return Promise.resolve();
    }

    @Override
    protected Promise<API.Response> parse(String jsonString) {
        Gson gson = new Gson();
        // Gson leaves fields that are absent from the JSON at their defaults, so a body without
        // isSuccess reads as false. An empty body yields null instead of a Response.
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
        public boolean isSuccess;  // 收藏是否成功

        public String message; //返回信息
    }
}
