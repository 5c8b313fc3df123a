/*
 * Bundles a checkout request with a billing address, a CPF string, a street number, an order id
 * and a payment method code. The cpf and streetNum getters return an empty string for null, but
 * getBillingAddress returns null when no address was set.
 */
package com.renletra.geekbuying.entities.request;

import com.renletra.geekbuying.entities.common.AddressEntity;

public class BoletoCheckoutEntity {
    /**
     * Held by reference; the getter returns the same AddressEntity, so later changes to it show up
     * here.
     */
    private AddressEntity billingAddress; // 地址
    private String cpf; // CPF，string
    private int orderId; // 订单号，int
    private int paymentMethod; // 支付方式，int
    private String streetNum; // 门牌号，string

    public AddressEntity getBillingAddress() {
        return billingAddress;
    }

    public String getCpf() {
        return cpf == null ? "" : cpf;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public String getStreetNum() {
        return streetNum == null ? "" : streetNum;
    }

    public void setBillingAddress(AddressEntity billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }
}
