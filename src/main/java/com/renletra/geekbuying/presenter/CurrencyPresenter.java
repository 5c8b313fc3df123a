/*
 * Requests the currency list from the settings endpoint and gives the view the data part of the
 * wrapped answer, or the failure message with code -1. There is no detach, so the view is called
 * whenever the answer arrives.
 */
package com.renletra.geekbuying.presenter;

import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.response.CurrencyListRes;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.presenter.view.CurrencyView;

import java.util.HashMap;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/** The currencies to choose from: the top ones and all. */
public class CurrencyPresenter {

    private final CurrencyView view;

    public CurrencyPresenter(CurrencyView view) {
        this.view = view;
    }

    public void requestCurrencies() {
        // The URL is rebuilt from the base URL on every call, so a changed base URL applies to the
        // next request; the query map is empty.
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.SETTING_CURRENCIES_URL, new HashMap<>(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<CurrencyListRes>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<CurrencyListRes> answer) {
                        view.onCurrencyListLoaded(answer.getData());
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.onError(-1, message);
                    }
                });
    }
}
