/*
 * Holds one read-only goods row of the place-order page; productType marks whether the row is a
 * bundle or a gift, and missing strings read as empty.
 */
package com.renletra.geekbuying.entities.common;

/**
 * A goods row of the place-order page (productType 1 bundle, 2 gift).
 */
public class CartEntity2 {
    private String name;
    private String imgUrl;
    private String priceDisplay;
    private int qty;
    private int productType;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public String getPriceDisplay() {
        return priceDisplay == null ? "" : priceDisplay;
    }

    public int getQty() {
        return qty;
    }

    public int getProductType() {
        return productType;
    }
}
