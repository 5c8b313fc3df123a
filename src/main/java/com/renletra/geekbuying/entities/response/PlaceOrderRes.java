/*
 * Carries the data shown before an order is placed: cart items, coupons, freight options, payment
 * methods, extra services, shipping address and amounts as text and as orderAmount. Every text
 * getter turns null into "". Lists, the address and the service bundle come back as stored and may
 * be null. The service bundle sits in the field serviceInfo but is reached through getService and
 * setService.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CartEntity2;
import com.renletra.geekbuying.entities.common.CouponsEntity;

import java.util.List;

public class PlaceOrderRes {
    private String couponAmountDisplay;
    private String couponCode;
    private String couponMessage;
    /**
     * Stored and returned by reference; may be null.
     */
    private List<CouponsEntity> coupons;
    private String currency;
    private String currencyCode;
    /**
     * Both declareAmount and maxDeclareAmount are strings, and no numeric comparison between them
     * happens here.
     */
    private String declareAmount;
    private String freightAmountDisplay;
    /**
     * Freight options, stored by reference; may be null.
     */
    private List<FreightsEntity> freights;
    /**
     * Spelled hasInsurace, and its accessors isHasInsurace and setHasInsurace use the same
     * spelling, so a rename has to change the field and both accessors together.
     */
    private boolean hasInsurace;
    private String insuranceAmountDisplay;
    private List<CartEntity2> items;
    private String localServiceAmountDisplay;
    private String maxDeclareAmount;
    private String message;
    /**
     * A float kept beside orderAmountDisplay; nothing here keeps the two in step.
     */
    private float orderAmount;
    private String orderAmountDisplay;
    /**
     * Payment options, stored by reference; choosing one through PaymentMethodEntity.setSelected
     * does not touch the others.
     */
    private List<PaymentMethodEntity> paymentMethods;
    /**
     * The accessors are named getService and setService although the field is serviceInfo: code
     * that maps by field name sees serviceInfo, while callers use the accessor names.
     */
    private PlaceService serviceInfo;
    private AddressEntity shippingAddress;
    private String totalAmountDisplay;

    public String getCouponAmountDisplay() {
        return couponAmountDisplay == null ? "" : couponAmountDisplay;
    }

    public String getCouponCode() {
        return couponCode == null ? "" : couponCode;
    }

    public String getCouponMessage() {
        return couponMessage == null ? "" : couponMessage;
    }

    public List<CouponsEntity> getCoupons() {
        // Returns the stored list or null; no empty list is put in its place.
        return coupons;
    }

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public String getCurrencyCode() {
        return currencyCode == null ? "" : currencyCode;
    }

    public String getDeclareAmount() {
        return declareAmount == null ? "" : declareAmount;
    }

    public String getFreightAmountDisplay() {
        return freightAmountDisplay == null ? "" : freightAmountDisplay;
    }

    public List<FreightsEntity> getFreights() {
        return freights;
    }

    public String getInsuranceAmountDisplay() {
        return insuranceAmountDisplay == null ? "" : insuranceAmountDisplay;
    }

    public List<CartEntity2> getItems() {
        return items;
    }

    public String getLocalServiceAmountDisplay() {
        return localServiceAmountDisplay == null ? "" : localServiceAmountDisplay;
    }

    public String getMaxDeclareAmount() {
        return maxDeclareAmount == null ? "" : maxDeclareAmount;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public String getOrderAmountDisplay() {
        return orderAmountDisplay == null ? "" : orderAmountDisplay;
    }

    public List<PaymentMethodEntity> getPaymentMethods() {
        return paymentMethods;
    }

    public PlaceService getService() {
        // Returns serviceInfo, which is null if never set; each of its three parts may also be
        // null.
        return serviceInfo;
    }

    public AddressEntity getShippingAddress() {
        return shippingAddress;
    }

    public String getTotalAmountDisplay() {
        return totalAmountDisplay == null ? "" : totalAmountDisplay;
    }

    public boolean isHasInsurace() {
        // False by default when never set.
        return hasInsurace;
    }

    public void setCouponAmountDisplay(String couponAmountDisplay) {
        this.couponAmountDisplay = couponAmountDisplay;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponMessage(String couponMessage) {
        this.couponMessage = couponMessage;
    }

    public void setCoupons(List<CouponsEntity> coupons) {
        this.coupons = coupons;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDeclareAmount(String declareAmount) {
        this.declareAmount = declareAmount;
    }

    public void setFreightAmountDisplay(String freightAmountDisplay) {
        this.freightAmountDisplay = freightAmountDisplay;
    }

    public void setFreights(List<FreightsEntity> freights) {
        this.freights = freights;
    }

    public void setHasInsurace(boolean hasInsurace) {
        this.hasInsurace = hasInsurace;
    }

    public void setInsuranceAmountDisplay(String insuranceAmountDisplay) {
        this.insuranceAmountDisplay = insuranceAmountDisplay;
    }

    public void setItems(List<CartEntity2> items) {
        this.items = items;
    }

    public void setLocalServiceAmountDisplay(String localServiceAmountDisplay) {
        this.localServiceAmountDisplay = localServiceAmountDisplay;
    }

    public void setMaxDeclareAmount(String maxDeclareAmount) {
        this.maxDeclareAmount = maxDeclareAmount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderAmount(float orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderAmountDisplay(String orderAmountDisplay) {
        this.orderAmountDisplay = orderAmountDisplay;
    }

    public void setPaymentMethods(List<PaymentMethodEntity> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setService(PlaceService serviceInfo) {
        // Stores the reference passed in, with no copy.
        this.serviceInfo = serviceInfo;
    }

    public void setShippingAddress(AddressEntity shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setTotalAmountDisplay(String totalAmountDisplay) {
        this.totalAmountDisplay = totalAmountDisplay;
    }
}
