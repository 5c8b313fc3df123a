/*
 * Holds a cart selection result with a numeric amount and string coupon and total figures; it has
 * getters only, and each string getter maps null to an empty string.
 */
package com.renletra.geekbuying.entities.response;

public class CartSelectRes {

    private double amount;
    private String couponAmount;
    private String couponMessage;
    private String totalAmount;

    public double getAmount() {
        return amount;
    }

    public String getCouponAmount() {
        return couponAmount == null ? "" : couponAmount;
    }

    public String getCouponMessage() {
        return couponMessage == null ? "" : couponMessage;
    }

    public String getTotalAmount() {
        return totalAmount == null ? "" : totalAmount;
    }
}
