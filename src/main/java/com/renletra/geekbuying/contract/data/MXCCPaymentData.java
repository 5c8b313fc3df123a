/*
 * Keeps the card payment form state: card fields, billing address, chosen region and city,
 * installment options, and the order being paid. getBrccCheckoutParams copies part of that state
 * into the checkout request. cityChange compares the previous city with the current one, and the
 * city list in allPosts is presumably reloaded when it returns true. Every String getter returns
 * "" in place of null, so the checkout entity never gets null strings from them.
 */
package com.renletra.geekbuying.contract.data;

import android.text.TextUtils;

import com.ebanx.sdk.entities.EBANXCreditCardType;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.request.MxccCheckoutEntity;
import com.renletra.geekbuying.entities.response.InstallmentResponseEntity;

import java.util.List;

public class MXCCPaymentData {

    private String              cardHolder;
    private String              cardNum;
    private String              date;
    private String              cvv;
    private String              streetNum;
    private String              oldCity;          // 之前的省
    private String              city;             // 选择的省
    private String              countryCode;      // 国家code
    private String              token;            // 信用卡token
    private int                 instalmentsNum;   // 分期期数
    /**
     * Cities of the region chosen in city, set separately from list.
     */
    private List<String>        allPosts;          //储存某个省的所有城市
    private List<CountryRegionsEntity> list;             // 所有国家与省
    private List<InstallmentResponseEntity>        installmentList;
    /**
     * The installment option the user picked from installmentList; instalmentsNum is set
     * separately and is what goes into the request.
     */
    private InstallmentResponseEntity              selectEntity;
    private EBANXCreditCardType            cardType;
    private AddressEntity       billingAddress;
    private int                 orderId;
    private int paymentMethod;    // 支付方式Id

    /**
     * True when no earlier city is known or the two differ; a null current city compares as "".
     * For example, oldCity "A" and city "B" gives true, and "A" and "A" gives false.
     */
    public boolean cityChange() {
        return TextUtils.isEmpty(oldCity) || !getOldCity().equals(getCity());
    }

    public List<String> getAllPosts() {
        return allPosts;
    }

    public AddressEntity getBillingAddress() {
        return billingAddress;
    }


    public MxccCheckoutEntity getBrccCheckoutParams() {
        // Only the holder, street number, installments, payment method, order id, token and
        // billing address are copied. The card number, date, cvv and card type are not sent by
        // this method.
        MxccCheckoutEntity entity = new MxccCheckoutEntity();
        entity.setBillingAddress(getBillingAddress());
        entity.setCardHolder(getCardHolder());
        entity.setInstalmentsNum(getInstalmentsNum());
        entity.setPaymentMethod(getPaymentMethod());
        entity.setStreetNum(getStreetNum());
        entity.setOrderId(getOrderId());
        entity.setToken(getToken());
        return entity;
    }


    public String getCardHolder() {
        return cardHolder == null ? "" : cardHolder;
    }

    public String getCardNum() {
        return cardNum == null ? "" : cardNum;
    }

    public EBANXCreditCardType getCardType() {
        return cardType;
    }

    public String getOldCity() {
        return oldCity == null ? "" : oldCity;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }


    public String getCity() {
        return city == null ? "" : city;
    }

    public String getCountryCode() {
        return countryCode == null ? "" : countryCode;
    }

    public String getCvv() {
        return cvv == null ? "" : cvv;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public List<InstallmentResponseEntity> getInstallmentList() {
        return installmentList;
    }

    public int getInstalmentsNum() {
        return instalmentsNum;
    }

    public List<CountryRegionsEntity> getList() {
        return list;
    }

    public InstallmentResponseEntity getSelectEntity() {
        return selectEntity;
    }


    public String getStreetNum() {
        return streetNum == null ? "" : streetNum;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setInstalmentsNum(int instalmentsNum) {
        this.instalmentsNum = instalmentsNum;
    }

    public void setList(List<CountryRegionsEntity> list) {
        this.list = list;
    }

    public void setSelectEntity(InstallmentResponseEntity selectEntity) {
        this.selectEntity = selectEntity;
    }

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

    public void setCardType(EBANXCreditCardType cardType) {
        this.cardType = cardType;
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

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInstallmentList(List<InstallmentResponseEntity> installmentList) {
        this.installmentList = installmentList;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
