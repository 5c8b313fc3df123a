/*
 * Collects the state of a card payment form: billing address, card holder, card number, expiry
 * date, cvv, CPF, instalment choice and list, card type and token. It also keeps the country
 * regions, a list of post strings and the previous city, so cityChange can tell whether the city
 * was edited. getBrccCheckoutParams copies only part of this into a new BrccCheckoutEntity for
 * checkout. Most string getters return "" in place of null.
 */
package com.renletra.geekbuying.contract.data;

import android.text.TextUtils;

import com.ebanx.sdk.entities.EBANXCreditCardType;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.request.BrccCheckoutEntity;
import com.renletra.geekbuying.entities.response.InstallmentResponseEntity;

import java.util.List;

public class BRCCPaymentData {

    private AddressEntity billingAddress;

    private String cardHolder;

    private String cardNum;

    private String cpf;

    private String date;

    private int instalmentsNum;

    private int paymentMethod;

    private String streetNum;

    /**
     * The token is copied into the checkout request. The raw card number, cvv, date and card type
     * are not.
     */
    private String token;

    private EBANXCreditCardType cardType;

    private List<InstallmentResponseEntity> installmentList;

    private InstallmentResponseEntity selectEntity;

    private int orderId;

    /**
     * Records the city seen before the latest edit. cityChange compares it with city.
     */
    private String oldCity;

    private List<String> allPosts;

    private List<CountryRegionsEntity> list;

    private String cvv;

    private String city;

    private String countryCode;

    public void setAllPosts(List<String> allPosts) {
        this.allPosts = allPosts;
    }

    public void setBillingAddress(AddressEntity billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInstalmentsNum(int instalmentsNum) {
        this.instalmentsNum = instalmentsNum;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCardType(EBANXCreditCardType cardType) {
        this.cardType = cardType;
    }

    public void setInstallmentList(List<InstallmentResponseEntity> installmentList) {
        this.installmentList = installmentList;
    }

    public void setSelectEntity(InstallmentResponseEntity selectEntity) {
        this.selectEntity = selectEntity;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOldCity(String oldCity) {
        this.oldCity = oldCity;
    }

    public void setList(List<CountryRegionsEntity> list) {
        this.list = list;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public List<String> getAllPosts() {
        return allPosts;
    }

    public AddressEntity getBillingAddress() {
        return billingAddress;
    }

    /**
     * Returning "" means the checkout entity is built with "" rather than null for these text
     * fields.
     */
    public String getCardHolder() {
        return cardHolder == null ? "" : cardHolder;
    }

    public String getCardNum() {
        return cardNum == null ? "" : cardNum;
    }

    public String getCpf() {
        return cpf == null ? "" : cpf;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public int getInstalmentsNum() {
        return instalmentsNum;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public String getStreetNum() {
        return streetNum == null ? "" : streetNum;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public EBANXCreditCardType getCardType() {
        return cardType;
    }

    public List<InstallmentResponseEntity> getInstallmentList() {
        return installmentList;
    }

    public InstallmentResponseEntity getSelectEntity() {
        return selectEntity;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOldCity() {
        return oldCity == null ? "" : oldCity;
    }

    public List<CountryRegionsEntity> getList() {
        return list;
    }

    public String getCvv() {
        return cvv == null ? "" : cvv;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    /**
     * Unlike the other string getters, this returns null as it is.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public boolean cityChange() {
        // True when oldCity is null or empty, or differs from city, with a null city compared as
        // "". Examples: oldCity "A" and city null gives true; "A" and "A" gives false. The
        // comparison is case-sensitive.
        return TextUtils.isEmpty(oldCity) || !getOldCity().equals(getCity());
    }

    /**
     * Builds a new entity on each call from the null-safe getters. The card number, cvv, date,
     * card type, instalment list, selected instalment, city and country code are left out.
     */
    public BrccCheckoutEntity getBrccCheckoutParams() {
        BrccCheckoutEntity checkoutEntity = new BrccCheckoutEntity();
        checkoutEntity.setBillingAddress(getBillingAddress());
        checkoutEntity.setCardHolder(getCardHolder());
        checkoutEntity.setCpf(getCpf());
        checkoutEntity.setInstalmentsNum(getInstalmentsNum());
        checkoutEntity.setPaymentMethod(getPaymentMethod());
        checkoutEntity.setStreetNum(getStreetNum());
        checkoutEntity.setOrderId(getOrderId());
        checkoutEntity.setToken(getToken());
        return checkoutEntity;
    }
}
