/*
 * Holds the state of the address edit form: a request parameter map, country regions, a list of
 * post strings, city, state, email, country code, the address id and entity, and the quick-pay and
 * saved flags. cityChange compares the current city with the one recorded before the edit.
 */
package com.renletra.geekbuying.contract.data;

import android.text.TextUtils;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;

import java.util.List;
import java.util.Map;

public class EditAddressData {
    private Map<String, String> params;

    private List<CountryRegionsEntity> list;

    private List<String> allPosts;

    private String city;

    private String email;

    private String oldCity;

    private boolean isQuickPay;

    private boolean isSaved;

    private AddressEntity payEntity;

    private int addressId;

    /**
     * Capitalised field name. The setter and getter below are its only accessors.
     */
    private String State;

    private String countryCode;

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setList(List<CountryRegionsEntity> list) {
        this.list = list;
    }

    public void setAllPosts(List<String> allPosts) {
        this.allPosts = allPosts;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOldCity(String oldCity) {
        this.oldCity = oldCity;
    }

    public void setQuickPay(boolean quickPay) {
        isQuickPay = quickPay;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setPayEntity(AddressEntity payEntity) {
        this.payEntity = payEntity;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public void setState(String state) {
        State = state;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public List<CountryRegionsEntity> getList() {
        return list;
    }

    public List<String> getAllPosts() {
        return allPosts;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getOldCity() {
        return oldCity == null ? "" : oldCity;
    }

    public boolean isQuickPay() {
        return isQuickPay;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public AddressEntity getPayEntity() {
        return payEntity;
    }

    public int getAddressId() {
        return addressId;
    }

    public String getState() {
        return State == null ? "" : State;
    }

    /**
     * Returns null as it is, unlike the other string getters.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public boolean cityChange() {
        // True when oldCity is null or empty, or differs from city, with a null city compared as
        // "". Example: oldCity "A" and city "a" gives true, because the comparison is
        // case-sensitive.
        return TextUtils.isEmpty(oldCity) || !getOldCity().equals(getCity());
    }
}
