/*
 * Receives the address picker's country data or an error; CountryPresenter.loadCountries reports
 * failures with code 0.
 */
package com.renletra.geekbuying.presenter.view;

import com.renletra.geekbuying.entities.request.AddressCountryItem;

/** The address country picker, as CountryPresenter drives it. */
public interface CountrySelectView {

    void onCountriesLoaded(AddressCountryItem countries);

    void onError(int code, String message);

    String getTag();
}
