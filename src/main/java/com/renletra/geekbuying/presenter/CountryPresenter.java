/*
 * Fetches the countries to choose from and hands them to whichever view the presenter was built
 * with. Each constructor fills only one of the two view fields, so requestCountries needs the
 * CountryView constructor and loadCountries needs the CountrySelectView one. requestCountries goes
 * through the promise-based GetSettingCountry request and repackages its answer. loadCountries
 * calls the country setting endpoint directly and passes the parsed body on unchanged.
 */
package com.renletra.geekbuying.presenter;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.entities.request.AddressCountryItem;
import com.renletra.geekbuying.entities.response.CountryListRes;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.GetSettingCountry;
import com.renletra.geekbuying.presenter.view.CountrySelectView;
import com.renletra.geekbuying.presenter.view.CountryView;

import java.util.HashMap;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The countries to choose from: for the first-run and settings pickers (net.GetSettingCountry, which
 * also stores them in the local database) and for the address country picker.
 */
public class CountryPresenter {

    private CountryView view;
    private CountrySelectView selectView;

    public CountryPresenter(CountryView view) {
        this.view = view;
    }

    public CountryPresenter(CountrySelectView view) {
        selectView = view;
    }

    public void requestCountries() {
        new GetSettingCountry().send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API api) {
                GetSettingCountry.Response answer = api.getResponse(GetSettingCountry.Response.class);
                // The answer's full list and hot list are copied into a CountryListRes, so the
                // view gets one object holding both lists.
                CountryListRes list = new CountryListRes();
                list.setCountries(answer.countries);
                list.setHotCountries(answer.hotCountries);
                view.onCountryListLoaded(list);
                return Promise.resolve();
            }
        }).caught(new Promise.Task<Error, Void>() {
            @Override
            public Promise<Void> run(Error error) {
                // Any error in the chain reaches the view as code -1 with the error's own message.
                view.onError(-1, error.getMessage());
                return Promise.resolve();
            }
        });
    }

    /** The address country picker's list. */
    public void loadCountries() {
        // Sends an empty parameter map with the common headers, and the whole body is parsed as
        // one AddressCountryItem; failures here use code 0, not requestCountries' -1.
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
