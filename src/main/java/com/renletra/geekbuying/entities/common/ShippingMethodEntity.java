/*
 * Holds a shipping method's name, display price and delivery days, all ready-to-show strings that
 * read as empty when missing.
 */
package com.renletra.geekbuying.entities.common;

/**
 * A shipping method of the goods.
 */
public class ShippingMethodEntity {
    private String name;
    private String priceDisplay;
    private String deliverDays;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPriceDisplay() {
        return priceDisplay == null ? "" : priceDisplay;
    }

    public String getDeliverDays() {
        return deliverDays == null ? "" : deliverDays;
    }
}
