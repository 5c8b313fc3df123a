/*
 * Holds a card checkout request: billing address, card holder name, CPF, instalment count, order
 * id, payment method code, street number and token. Every String getter maps null to an empty
 * string, while getBillingAddress can return null. The int fields start at 0, so an unset
 * instalment count reads as 0.
 */
package com.renletra.geekbuying.entities.request;

import com.renletra.geekbuying.entities.common.AddressEntity;

public class BrccCheckoutEntity {
    private AddressEntity billingAddress; // 地址
    private String cardHolder; // 持卡人，string
    private String cpf; // CPF，string
    /**
     * Stored as given with no range check; 0 or a negative value is kept unchanged.
     */
    private int instalmentsNum; // 分期，int
    private int orderId; // 订单号，int
    private int paymentMethod; // 支付方式，int
    private String streetNum; // 门牌号，string
    /**
     * Like the other strings, an unset token reads back as an empty string rather than null.
     */
    private String token;

    public AddressEntity getBillingAddress() {
        return billingAddress;
    }

    public String getCardHolder() {
        return cardHolder == null ? "" : cardHolder;
    }

    public String getCpf() {
        return cpf == null ? "" : cpf;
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

    public void setCpf(String cpf) {
        this.cpf = cpf;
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
