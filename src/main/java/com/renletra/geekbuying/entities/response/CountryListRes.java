/*
 * Holds two country lists, a full list and a separate hot list, with plain getters and setters.
 * The fields have package access, so code in this package can read them without the accessors.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.CountryEntity;

import java.util.List;

public class CountryListRes {

    List<CountryEntity> countries;
    List<CountryEntity> hotCountries;

    public List<CountryEntity> getCountries() {
        return countries;
    }

    public List<CountryEntity> getHotCountries() {
        return hotCountries;
    }

    public void setCountries(List<CountryEntity> countries) {
        this.countries = countries;
    }

    public void setHotCountries(List<CountryEntity> hotCountries) {
        this.hotCountries = hotCountries;
    }
}
