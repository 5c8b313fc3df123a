/*
 * Holds one currency choice for an indexable list: flag, code, culture, symbol and a top flag.
 * translate converts it into the Currency type. getTarget offers the currency code rather than a
 * display name, and isNeedToPinyin is the inverse of isTop. All four String getters map null to
 * "".
 */
package com.renletra.geekbuying.entities.common;

import com.renletra.geekbuying.cachedeal.datacontrol.Currency;
import com.renletra.geekbuying.widget.indexview.bean.IndexableEntity;

public class CurrencyEntity extends IndexableEntity {
    private String code;
    private String culture;
    private String flag;
    private boolean isTop;
    private String symbol;

    public CurrencyEntity() {
    }

    /**
     * isTop is not a parameter, so it stays false.
     */
    public CurrencyEntity(String flag, String code, String culture, String symbol) {
        this.flag = flag;
        this.code = code;
        this.culture = culture;
        this.symbol = symbol;
    }

    @Override
    public String getTarget() {
        // Returns the raw code, which is null if none was set, whereas getCode returns "".
        return this.code;
    }

    public boolean isTop() {
        return this.isTop;
    }

    @Override
    public boolean isNeedToPinyin() {
        // Top currencies answer false and all others answer true.
        return !this.isTop;
    }

    public String getFlag() {
        return this.flag == null ? "" : this.flag;
    }

    public String getCode() {
        return this.code == null ? "" : this.code;
    }

    public String getCulture() {
        return this.culture == null ? "" : this.culture;
    }

    public String getSymbol() {
        return this.symbol == null ? "" : this.symbol;
    }

    public void setTop(boolean top) {
        this.isTop = top;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Builds a Currency from code, symbol and culture; flag and isTop are dropped.
     */
    public Currency translate() {
        Currency currency = new Currency();
        // The raw fields are passed on, so a null code, symbol or culture reaches the Currency as
        // null, not as the "" the getters would return.
        currency.setCode(this.code);
        currency.setSymbol(this.symbol);
        currency.setCulture(this.culture);
        return currency;
    }
}
