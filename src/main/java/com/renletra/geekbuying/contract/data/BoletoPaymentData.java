/*
 * Holds the form state for a boleto payment: billing address, CPF, street number, payment method
 * and order id, plus region and post lists and the previous city used by cityChange.
 * getBoletoCheckoutParams copies the checkout subset into a new BoletoCheckoutEntity.
 */
package com.renletra.geekbuying.contract.data;

import android.text.TextUtils;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.request.BoletoCheckoutEntity;

import java.util.List;

public class BoletoPaymentData {

    private AddressEntity billingAddress;

    private int paymentMethod;

    private String streetNum;

    private String cpf;

    private int orderId;

    /**
     * The city seen before the latest edit, used only by cityChange.
     */
    private String oldCity;

    private List<String> allPosts;

    private List<CountryRegionsEntity> list;

    private String city;

    public void setAllPosts(List<String> allPosts) {
        this.allPosts = allPosts;
    }

    public void setBillingAddress(AddressEntity billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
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

    public void setCity(String city) {
        this.city = city;
    }

    public List<String> getAllPosts() {
        return allPosts;
    }

    public AddressEntity getBillingAddress() {
        return billingAddress;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public String getCpf() {
        return cpf == null ? "" : cpf;
    }

    public String getStreetNum() {
        return streetNum == null ? "" : streetNum;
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

    public String getCity() {
        return city == null ? "" : city;
    }

    public boolean cityChange() {
        // Returns true when no previous city is recorded, or when it differs from the current
        // city. Example: oldCity "A" with city "B" gives true; "A" with "A" gives false.
        return TextUtils.isEmpty(oldCity) || !getOldCity().equals(getCity());
    }

    /**
     * Uses the null-safe getters, so the CPF and street number are sent as "" when unset. The
     * regions, posts and city values are not included.
     */
    public BoletoCheckoutEntity getBoletoCheckoutParams() {
        BoletoCheckoutEntity checkoutEntity = new BoletoCheckoutEntity();
        checkoutEntity.setBillingAddress(getBillingAddress());
        checkoutEntity.setCpf(getCpf());
        checkoutEntity.setPaymentMethod(getPaymentMethod());
        checkoutEntity.setStreetNum(getStreetNum());
        checkoutEntity.setOrderId(getOrderId());
        return checkoutEntity;
    }
}
