/*
 * Receives the currency list from CurrencyPresenter, or an error with code -1 and its message.
 */
package com.renletra.geekbuying.presenter.view;

import com.renletra.geekbuying.entities.response.CurrencyListRes;

public interface CurrencyView {

    void onError(int errorCode, String errorMsg);

    void onCurrencyListLoaded(CurrencyListRes response);

    String getTag();
}
