/*
 * Runs a discount search with a GET to ApiUrls.SEARCH_DISCOUNT_URL, sending the caller's string
 * map as query parameters with the common headers. Gson maps the JSON reply onto Response: the
 * matching products, the category, warehouse, tag and brand facets, suggested search terms, paging
 * values and the time taken. setModel stores nothing. Its Response has the same fields as
 * SearchIndex.Response but is a separate type, so the two can't be swapped.
 */
package com.renletra.geekbuying.net;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.entities.common.CategoryEntity;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.entities.common.SortEntity;
import com.renletra.geekbuying.entities.response.GoodsListWarehouse;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class SearchDiscount extends API {

    public SearchDiscount(Request params) {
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
        return ApiUrls.SEARCH_DISCOUNT_URL;
    }

    @Override
    protected Promise<Void>setModel(boolean isCache) {
        return Promise.resolve();
    }

    @Override
    protected Promise<API.Response> parse(String jsonString) {
        Gson gson = new Gson();
        // Any list missing from the reply stays null and any number stays 0, so a reply without
        // total reads as zero hits.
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
        public List<String> suggests; // 搜索框默认显示

        public List<GoodsEntity2> products; // 搜索产品列表

        public List<CategoryEntity> categories; // 搜索分类列表

        public List<GoodsListWarehouse> warehouses; // 搜索仓库列表

        public List<SortEntity> tags; // 搜索标签列表

        public List<CategoryEntity> brands; //搜索brands列表

        public int tookTime; //搜索时间

        public int total; //搜索数量

        public int page;  //页码

        public int size; //显示数量
    }
}
