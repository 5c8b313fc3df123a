/*
 * Carries one cart addition: product id, quantity and two lists of related product ids. The
 * getters return the stored lists themselves, so null stays null and a caller's edits change this
 * object.
 */
package com.renletra.geekbuying.entities.request;

import java.util.List;

public class AddCartItem {
    private int id;
    private int qty;
    private List<String> giftProductIds;
    /**
     * A raw List, so its element type is not checked at compile time, unlike giftProductIds.
     */
    private List BundledProductIds;

    public List getBundledProductIds() {
        return BundledProductIds;
    }

    public List<String> getGiftProductIds() {
        return giftProductIds;
    }

    public int getId() {
        return id;
    }

    public int getQty() {
        return qty;
    }

    public void setBundledProductIds(List bundledProductIds) {
        BundledProductIds = bundledProductIds;
    }

    public void setGiftProductIds(List<String> giftProductIds) {
        this.giftProductIds = giftProductIds;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
