package com.renletra.geekbuying.presenter;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.entities.response.CountryListRes;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.GetSettingCountry;
import com.renletra.geekbuying.presenter.view.CountryView;

/** The countries to choose from (net.GetSettingCountry, which also stores them in the local database). */
public class CountryPresenter {

    private final CountryView view;

    public CountryPresenter(CountryView view) {
        this.view = view;
    }

    public void requestCountries() {
        new GetSettingCountry().send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API api) {
                GetSettingCountry.Response answer = api.getResponse(GetSettingCountry.Response.class);
                CountryListRes list = new CountryListRes();
                list.setCountries(answer.countries);
                list.setHotCountries(answer.hotCountries);
                view.onCountryListLoaded(list);
                return Promise.resolve();
            }
        }).caught(new Promise.Task<Error, Void>() {
            @Override
            public Promise<Void> run(Error error) {
                view.onError(-1, error.getMessage());
                return Promise.resolve();
            }
        });
    }
}
