/*
 * Holds one warehouse facet entry: a count, a country code and an icon, all stored as strings.
 * Each getter returns an empty string instead of null, so the count stays text and has to be
 * parsed before any arithmetic.
 */
package com.renletra.geekbuying.entities.response;

public class GoodsListWarehouse {

    private String count;
    private String countryCode;
    private String icon;

    public String getCount() {
        return count == null ? "" : count;
    }

    public String getCountryCode() {
        return countryCode == null ? "" : countryCode;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
