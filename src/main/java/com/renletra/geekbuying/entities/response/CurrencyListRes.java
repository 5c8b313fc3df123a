/*
 * Holds the full currency list and a separate hot currency list. The fields have package access,
 * so same-package code can bypass the accessors, and both getters return the lists as stored,
 * possibly null.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.CurrencyEntity;

import java.util.List;

public class CurrencyListRes {

    List<CurrencyEntity> currencyList;
    List<CurrencyEntity> hotCurrencyList;

    public List<CurrencyEntity> getCurrencyList() {
        return currencyList;
    }

    public List<CurrencyEntity> getHotCurrencyList() {
        return hotCurrencyList;
    }

    public void setCurrencyList(List<CurrencyEntity> currencyList) {
        this.currencyList = currencyList;
    }

    public void setHotCurrencyList(List<CurrencyEntity> hotCurrencyList) {
        this.hotCurrencyList = hotCurrencyList;
    }
}
