/*
 * Holds a cart list result: amount strings, an id, a message, a total quantity and a list of
 * per-warehouse entries. Each string getter returns an empty string in place of null, so callers
 * can show or compare the value without a null check.
 */
package com.renletra.geekbuying.entities.response;

import java.util.List;

public class CartListRes {

    private String amount;
    private String id;
    private String message;
    private String totalAmount;
    /**
     * A primitive int, so it reads 0 when never set rather than null.
     */
    private int totalQty;
    private List<WarehouseEntityRes> warehouses;

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getTotalAmount() {
        return totalAmount == null ? "" : totalAmount;
    }

    public int getTotalQty() {
        return totalQty;
    }

    /**
     * Unlike the string getters, this returns the list as stored, so it is null until
     * setWarehouses is called and must be checked before iterating.
     */
    public List<WarehouseEntityRes> getWarehouses() {
        return warehouses;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public void setWarehouses(List<WarehouseEntityRes> warehouses) {
        this.warehouses = warehouses;
    }
}
