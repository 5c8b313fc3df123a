/*
 * Holds the state of a card payment step: the address, city, and country and region lists gathered
 * on screen, plus the token, nonce, device data and flags sent with the payment. String getters
 * return "" in place of null, while setters store values unchanged, so the raw fields may be null
 * but callers reading through getters never see null. cityChange compares the stored old city with
 * the current one, and getPaymentParams copies a subset of the fields into a PaymentCardDataParams
 * request object.
 */
package com.renletra.geekbuying.contract.data;

import android.text.TextUtils;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.common.PaymentCardDataParams;

import java.util.List;

public class PaymentData {

    private List<String> allPosts;
    private AddressEntity billingAddress;
    private String cardToken;
    private String city;
    private String countryCode;
    private String deviceData;
    private boolean enable3D;
    private boolean isSaved;
    private boolean isStoreVault;
    private List<CountryRegionsEntity> list;
    private String nonce;
    private String oldCity;
    private int orderId;
    private int paymentMethod;

    /**
     * True when no previous city is recorded or the city differs from it. Both sides go through
     * getters, so null reads as "". With oldCity null the result is true at once; oldCity "A" with
     * city null compares "A" to "" and gives true; oldCity "A" with city "A" gives false.
     */
    public boolean cityChange() {
        return TextUtils.isEmpty(oldCity)||!getOldCity().equals(getCity());
    }

    public List<String> getAllPosts() {
        return this.allPosts;
    }

    public AddressEntity getBillingAddress() {
        return this.billingAddress;
    }

    public String getCardToken() {
        return cardToken == null ? "" : cardToken;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getCountryCode() {
        return countryCode == null ? "" : countryCode;
    }

    public String getDeviceData() {
        return deviceData == null ? "" : deviceData;
    }

    public List<CountryRegionsEntity> getList() {
        return this.list;
    }

    public String getNonce() {
        return nonce == null ? "" : nonce;
    }

    public String getOldCity() {
        return oldCity == null ? "" : oldCity;
    }

    public int getOrderId() {
        return this.orderId;
    }

    public int getPaymentMethod() {
        return this.paymentMethod;
    }

    /**
     * Builds a new request object on each call from seven fields; city, country code, the two
     * lists, enable3D and isSaved are not carried over. Strings pass through their getters, so a
     * null nonce or token arrives as "", while billingAddress is passed as stored and may be null.
     */
    public PaymentCardDataParams getPaymentParams() {
        PaymentCardDataParams params = new PaymentCardDataParams();
        params.setBillingAddress(getBillingAddress());
        params.setDeviceData(getDeviceData());
        params.setNonce(getNonce());
        params.setOrderId(getOrderId());
        params.setPaymentMethod(getPaymentMethod());
        params.setStoreVault(isStoreVault());
        params.setCardToken(getCardToken());
        return params;
    }

    public boolean isEnable3D() {
        return this.enable3D;
    }

    public boolean isSaved() {
        return this.isSaved;
    }

    public boolean isStoreVault() {
        return this.isStoreVault;
    }

    public void setAllPosts(List<String> allPosts) {
        this.allPosts = allPosts;
    }

    public void setBillingAddress(AddressEntity bean) {
        billingAddress = bean;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    public void setEnable3D(boolean enable3D) {
        this.enable3D = enable3D;
    }

    public void setList(List<CountryRegionsEntity> list) {
        this.list = list;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setOldCity(String oldCity) {
        this.oldCity = oldCity;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setStoreVault(boolean storeVault) {
        isStoreVault = storeVault;
    }
}
