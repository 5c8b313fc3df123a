/*
 * Removes a wishlist entry by id with a POST whose URL carries the id, sending an empty
 * API.Request and the common headers. The reply is parsed with Gson into Response, and nothing is
 * stored.
 */
package com.renletra.geekbuying.net;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

import com.base.foundation.utils.Promise;
import com.google.gson.Gson;

import java.util.Map;

public class DeleteWish extends API {

    /**
     * Used only to build the URL, since the request parameters stay empty.
     */
    private int wishId;

    public DeleteWish(int id) {
        super(new API.Request());
        wishId = id;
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
        // String.format fills the template's placeholder with the id, so with %d and an id of 42
        // that spot becomes 42. Extra arguments that have no placeholder are ignored.
        return String.format(ApiUrls.DELETE_WISH_URL,wishId);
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
        public boolean isSuccess;  // 删除收藏是否成功

        public String message; //返回信息
    }
}
