/*
 * Holds payment details for an order: its id, the amount and currency code, the same amount in
 * USD, display strings for both amounts, the shipping address and an isEnable3D flag. The display
 * and currency getters return an empty string for null, but getShippingAddress returns the stored
 * reference, which may be null.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.AddressEntity;

public class Order3DDetailsEntity {

    /**
     * Amounts are floats, so a value such as 19.99 is stored only approximately; the display
     * strings carry the exact text to show.
     */
    private float amount;
    private String amountDisplay;
    private String currencyCode;
    /**
     * A primitive boolean that defaults to false when never set; it is read through isEnable3D()
     * and written through setEnable3D.
     */
    private boolean isEnable3D;
    private int orderId;
    private AddressEntity shippingAddress;
    private float usdAmount;
    private String usdAmountDisplay;

    public float getAmount() {
        return amount;
    }

    public String getAmountDisplay() {
        return amountDisplay == null ? "" : amountDisplay;
    }

    public String getCurrencyCode() {
        return currencyCode == null ? "" : currencyCode;
    }

    public int getOrderId() {
        return orderId;
    }

    public AddressEntity getShippingAddress() {
        return shippingAddress;
    }

    public float getUsdAmount() {
        return usdAmount;
    }

    public String getUsdAmountDisplay() {
        return usdAmountDisplay == null ? "" : usdAmountDisplay;
    }

    public boolean isEnable3D() {
        return isEnable3D;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setAmountDisplay(String amountDisplay) {
        this.amountDisplay = amountDisplay;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setEnable3D(boolean enable3D) {
        isEnable3D = enable3D;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setShippingAddress(AddressEntity shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setUsdAmount(float usdAmount) {
        this.usdAmount = usdAmount;
    }

    public void setUsdAmountDisplay(String usdAmountDisplay) {
        this.usdAmountDisplay = usdAmountDisplay;
    }
}
