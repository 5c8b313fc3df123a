package com.renletra.geekbuying.presenter;

import com.renletra.geekbuying.entities.request.AddressCountryItem;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.presenter.view.CountrySelectView;

import java.util.HashMap;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/** The countries to pick from: the hot ones and all of them. */
public class CountryPresenter {

    private final CountrySelectView selectView;

    public CountryPresenter(CountrySelectView view) {
        selectView = view;
    }

    /** The address country picker's list. */
    public void loadCountries() {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.SETTING_COUNTRY_URL, new HashMap<>(),
                RequestHeaders.commonHeaders()), new JsonCallback<AddressCountryItem>() {
            @Override
            protected void onSuccess(AddressCountryItem countries) {
                selectView.onCountriesLoaded(countries);
            }

            @Override
            protected void onFailure(String message) {
                selectView.onError(0, message);
            }
        });
    }
}
