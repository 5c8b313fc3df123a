/*
 * Pairs a full country list with a separate hot-country list. The getters hand back the stored
 * lists themselves, and either list is null until its setter runs.
 */
package com.renletra.geekbuying.entities.request;

import com.renletra.geekbuying.entities.common.AddressCountryEntity;

import java.util.List;

public class AddressCountryItem {

    /**
     * Package-private, so other classes in this package can read and write these without the
     * setters.
     */
    List<AddressCountryEntity> countries;
    List<AddressCountryEntity> hotCountries;

    public List<AddressCountryEntity> getCountries() {
        return countries;
    }

    public List<AddressCountryEntity> getHotCountries() {
        return hotCountries;
    }

    public void setCountries(List<AddressCountryEntity> countries) {
        this.countries = countries;
    }

    public void setHotCountries(List<AddressCountryEntity> hotCountries) {
        this.hotCountries = hotCountries;
    }
}
