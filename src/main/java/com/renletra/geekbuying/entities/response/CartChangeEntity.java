/*
 * Holds qty, totalQty, a totalAmount kept as text, and two CartBundleEntity lists, bundleProducts
 * and gifts.
 */
package com.renletra.geekbuying.entities.response;

import java.util.List;

public class CartChangeEntity {

    private int qty;
    private int totalQty;
    /**
     * A String, not a number; getTotalAmount returns "" when unset, so callers that parse it must
     * handle the empty case.
     */
    private String totalAmount;
    private List<CartBundleEntity> bundleProducts;
    private List<CartBundleEntity> gifts;

    /**
     * Both list getters return the stored reference or null; gifts and bundleProducts share one
     * element type but are kept in separate lists.
     */
    public List<CartBundleEntity> getBundleProducts() {
        return bundleProducts;
    }

    public List<CartBundleEntity> getGifts() {
        return gifts;
    }

    public int getQty() {
        return qty;
    }

    public String getTotalAmount() {
        return totalAmount == null ? "" : totalAmount;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public void setBundleProducts(List<CartBundleEntity> bundleProducts) {
        this.bundleProducts = bundleProducts;
    }

    public void setGifts(List<CartBundleEntity> gifts) {
        this.gifts = gifts;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }
}
