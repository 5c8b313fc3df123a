/*
 * Describes one shipping option: method names, delivery days, price and surcharge display strings,
 * an id and a selected flag. Most string getters swap null for an empty string. getRemoteAmount
 * goes further and also hides non-positive amounts, so a caller can treat an empty result as no
 * remote charge.
 */
package com.renletra.geekbuying.entities.response;

import android.text.TextUtils;

public class FreightsEntity {

    private String currency;
    private String deliverDays;
    private int id;
    private String name;
    private String priceDisplay;
    private String remoteAmount;
    private String remoteAmountDisplay;
    /**
     * A primitive boolean, so an option starts unselected until setSelected(true) is called.
     */
    private boolean selected;
    private String shippingMethodName;
    private String tariffAmountDisplay;

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public String getDeliverDays() {
        return deliverDays == null ? "" : deliverDays;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPriceDisplay() {
        return priceDisplay == null ? "" : priceDisplay;
    }

    /**
     * Returns the raw remoteAmount string only when it parses to a positive number; null, "", "0"
     * and "-1.5" all give "". For example "12.50" parses to 12.5, passes both checks and is
     * returned unchanged as "12.50", not reformatted.
     */
    public String getRemoteAmount() {
        // TextUtils.isEmpty covers both null and zero length, and it has to run first because the
        // parse below cannot take null.
        if (TextUtils.isEmpty(remoteAmount)) {
            return "";
        }
        // Float.valueOf throws NumberFormatException on a non-numeric string such as "abc", so any
        // non-empty value set here must be numeric.
        if (Float.valueOf(remoteAmount) <= 0) {
            return "";
        }

        return remoteAmount;
    }

    public String getRemoteAmountDisplay() {
        return remoteAmountDisplay == null ? "" : remoteAmountDisplay;
    }

    public String getShippingMethodName() {
        return shippingMethodName == null ? "" : shippingMethodName;
    }

    public String getTariffAmountDisplay() {
        return tariffAmountDisplay == null ? "" : tariffAmountDisplay;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeliverDays(String deliverDays) {
        this.deliverDays = deliverDays;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public void setRemoteAmount(String remoteAmount) {
        this.remoteAmount = remoteAmount;
    }

    public void setRemoteAmountDisplay(String remoteAmountDisplay) {
        this.remoteAmountDisplay = remoteAmountDisplay;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShippingMethodName(String shippingMethodName) {
        this.shippingMethodName = shippingMethodName;
    }

    public void setTariffAmountDisplay(String tariffAmountDisplay) {
        this.tariffAmountDisplay = tariffAmountDisplay;
    }
}
