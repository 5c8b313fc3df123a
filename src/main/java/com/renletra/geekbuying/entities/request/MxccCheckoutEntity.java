/*
 * Holds a card checkout request: billing address, card holder, instalment count, order id, payment
 * method code, street number and token. It has the same fields as BrccCheckoutEntity except cpf.
 * Every String getter maps null to an empty string, while getBillingAddress can return null and
 * the ints default to 0.
 */
package com.renletra.geekbuying.entities.request;

import com.renletra.geekbuying.entities.common.AddressEntity;

public class MxccCheckoutEntity {
    private AddressEntity billingAddress;
    private String cardHolder;
    /**
     * Stored as given, with no range check in the setter.
     */
    private int instalmentsNum;
    private int orderId;
    private int paymentMethod;
    private String streetNum;
    private String token;

    public AddressEntity getBillingAddress() {
        return billingAddress;
    }

    public String getCardHolder() {
        return cardHolder == null ? "" : cardHolder;
    }

    public int getInstalmentsNum() {
        return instalmentsNum;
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

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setBillingAddress(AddressEntity billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setInstalmentsNum(int instalmentsNum) {
        this.instalmentsNum = instalmentsNum;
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

    public void setToken(String token) {
        this.token = token;
    }
}
