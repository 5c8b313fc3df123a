/*
 * Collects the checkout choices through setters alone, so from this class's side it is write-only:
 * values are put in, and nothing can be read back.
 */
package com.renletra.geekbuying.entities.common;

/**
 * The checkout request of the place-order page.
 */
public class CheckoutParams {
    /**
     * Stays 0 until setFreightId is called.
     */
    private int freightId;
    private boolean hasInsurance;
    private boolean hasLocalReturnService;
    /**
     * Null until set, so an order without a coupon leaves it unset.
     */
    private String couponCode;
    private AddressEntity shippingAddress;
    private String email;
    private int declareType;
    /**
     * Held as text, so the amount is passed on as given and not checked here.
     */
    private String declareAmount;

    public void setFreightId(int freightId) {
        this.freightId = freightId;
    }

    public void setHasInsurance(boolean hasInsurance) {
        this.hasInsurance = hasInsurance;
    }

    public void setHasLocalReturnService(boolean hasLocalReturnService) {
        this.hasLocalReturnService = hasLocalReturnService;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setShippingAddress(AddressEntity shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDeclareType(int declareType) {
        this.declareType = declareType;
    }

    public void setDeclareAmount(String declareAmount) {
        this.declareAmount = declareAmount;
    }
}
