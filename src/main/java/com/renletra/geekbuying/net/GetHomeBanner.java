/*
 * Loads the home banner with a GET to ApiUrls.HOME_BANNER_URL using the common headers. Gson turns
 * the reply into a single Response holding the image link, name, target link, type and a display
 * rule. setModel stores nothing. RuleCode holds named constants for the three showRules values.
 */
package com.renletra.geekbuying.net;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

import androidx.annotation.NonNull;

import com.base.foundation.utils.Promise;
import com.google.gson.Gson;

import java.util.Map;

public class GetHomeBanner extends API {
    public GetHomeBanner(Request params) {
        super(params);
    }

    @NonNull
    @Override
    protected String getUrl() {
        return ApiUrls.HOME_BANNER_URL;
    }

    @NonNull
    @Override
    protected String getTag() {
        return getClass().getName();
    }

    @Override
    protected Method getMethod() {
        return Method.Get;
    }

    @Override
    protected Map<String, String> getHead() {
        return RequestHeaders.commonHeaders();
    }

    @NonNull
    @Override
    protected Promise<API.Response> parse(String jsonString) {
        Gson gson = new Gson();
        Response response = gson.fromJson(jsonString, Response.class);
        return Promise.resolve(response);
    }

    @NonNull
    @Override
    protected Promise<Void> setModel(boolean isCache) {
        return Promise.resolve();
    }

    public static class Response extends API.Response {
        public String imgUrl;       //图片链接
        public String name;         // 名称
        public String value;        //跳转链接
        public int type;            // 类型
        /**
         * A reply without showRules leaves it at 0, which matches none of the RuleCode constants.
         */
        public int showRules;       //跳转规则，1、仅跳转一次 2.每次刷新 3.每天一次
        public boolean isShowOff;
    }

    //跳转规则，1、仅跳转一次 2.每次刷新 3.每天一次
    public class RuleCode {
        public static final int OnlyOnce = 1; //仅跳转一次
        public static final int EveryOnce = 2; //每次刷新
        public static final int DayOnce = 3; //每天一次
    }
}
