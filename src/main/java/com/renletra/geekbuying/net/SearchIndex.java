/*
 * Runs the general product search with a GET to ApiUrls.SEARCH_INDEX_URL, passing the caller's
 * string map as query parameters and the common headers. Gson reads the JSON reply into Response,
 * which carries the result products, the category, warehouse, tag and brand facets, suggestion
 * strings, and the page, size, total and tookTime numbers. setModel keeps no state.
 * SearchDiscount.Response declares the same fields as a separate class, so a change to one is not
 * carried over to the other.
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

public class SearchIndex extends API {

    public SearchIndex(Request params) {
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
        return ApiUrls.SEARCH_INDEX_URL;
    }

    @Override
    protected Promise<Void>setModel(boolean isCache) {
        return Promise.resolve();
    }

    @Override
    protected Promise<API.Response> parse(String jsonString) {
        Gson gson = new Gson();
        // Gson matches JSON keys to these field names exactly and ignores unknown keys. A renamed
        // server field therefore leaves its Java field at the default without any error.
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
