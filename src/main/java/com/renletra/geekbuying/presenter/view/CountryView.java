/*
 * Receives both country lists from requestCountries, or an error with code -1 and its message.
 */
package com.renletra.geekbuying.presenter.view;

import com.renletra.geekbuying.entities.response.CountryListRes;

public interface CountryView {

    void onError(int errorCode, String errorMsg);

    void onCountryListLoaded(CountryListRes response);

    String getTag();
}
