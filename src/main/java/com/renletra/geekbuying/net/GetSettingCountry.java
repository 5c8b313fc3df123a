package com.renletra.geekbuying.net;

import lib.core.foundation.util.CollectionUtils;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;

import androidx.annotation.NonNull;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.common.CountryEntity;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * Fetches the country list and writes it to the local database in setModel.
 */
public class GetSettingCountry extends API {
    public GetSettingCountry() {
        super(new API.Request());
    }

    @NonNull
    @Override
    protected String getUrl() {
        return ApiUrls.SETTING_COUNTRY_URL;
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

    /**
     * Reads the response kept from parse; the returned promise always resolves, even when the
     * response is null.
     */
    @NonNull
    @Override
    protected Promise<Void> setModel(boolean isCache) {
        Response response = getResponse(Response.class);
        if (response != null) {
            // store the fetched countries locally
            if (!CollectionUtils.isEmpty(response.countries)) {
                // hotCountries are never saved here; only countries go to the database.
                DaoManager.getInstance().getDaoSession().getCountryEntityDao().insertOrReplaceInTx(response.countries);
            }
        }else {
            Promise.reject("country response is null");
        }
        return Promise.resolve();
    }

    public static class Response extends API.Response {
        /**
         * Gson fills this from the reply; it is not persisted.
         */
        public List<CountryEntity> hotCountries;
        public List<CountryEntity> countries;
    }
}
