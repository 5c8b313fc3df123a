/*
 * Holds a String id with qty and maxQty ints; getId returns "" when unset, and qty is not checked
 * against maxQty.
 */
package com.renletra.geekbuying.entities.response;

public class CartBundleEntity {

    private String id;
    private int qty;
    private int maxQty;

    public String getId() {
        return id == null ? "" : id;
    }

    public int getMaxQty() {
        return maxQty;
    }

    public int getQty() {
        return qty;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxQty(int maxQty) {
        this.maxQty = maxQty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
