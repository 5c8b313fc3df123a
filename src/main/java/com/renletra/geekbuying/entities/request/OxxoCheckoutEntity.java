/*
 * Carries an order id and a payment method code for a checkout request. Both are plain ints that
 * read as 0 until set, and the setters do no validation.
 */
package com.renletra.geekbuying.entities.request;

public class OxxoCheckoutEntity {
    private int orderId; // 订单号，int
    private int paymentMethod; // 支付方式，int

    public int getOrderId() {
        return orderId;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
