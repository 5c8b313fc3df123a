/*
 * Holds one cart line's state (cart id, quantity, warehouse, bundle flag and parent id, amounts,
 * position) and turns it into request parameter maps. The bundle flag decides whether parentId is
 * added to the item and quantity maps.
 */
package com.renletra.geekbuying.contract.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartData {
    private String cartId;

    private List<String> itemsId;

    private String warehouse;

    private boolean isBundle;

    private String amount;

    private int qty;

    private int position;

    private int cartQty;

    private List<Integer> productId;

    private String totalAmount;

    private String parentId;

    public String getCartId() {
        return cartId;
    }

    public List<String> getItemsId() {
        return itemsId;
    }

    public String getWarehouse() {
        return warehouse == null ? "" : warehouse;
    }

    public boolean isBundle() {
        return isBundle;
    }

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public int getQty() {
        return qty;
    }

    public int getPosition() {
        return position;
    }

    public int getCartQty() {
        return cartQty;
    }

    /**
     * When unset, this returns a new empty list that is not stored, so adding to the result
     * changes nothing here.
     */
    public List<Integer> getProductId() {
        return productId == null ? new ArrayList<>() : productId;
    }

    public String getTotalAmount() {
        return totalAmount == null ? "" : totalAmount;
    }

    public String getParentId() {
        return parentId == null ? "" : parentId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setItemsId(List<String> itemsId) {
        this.itemsId = itemsId;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public void setBundle(boolean bundle) {
        isBundle = bundle;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCartQty(int cartQty) {
        this.cartQty = cartQty;
    }

    public void setProductId(List<Integer> productId) {
        this.productId = productId;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * With cartId null, String.valueOf gives the text "null". parentId is added only for bundles
     * and is read from the field, so it can be null.
     */
    public Map<String, String> getItemParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(getCartId()));
        if (isBundle) {
            params.put("parentId", parentId);
        }
        return params;
    }

    public Map<String, String> getWarehouseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("warehouse", getWarehouse());
        return params;
    }

    /**
     * Here cartId goes in without conversion, unlike getItemParams. The quantity is sent as text,
     * for example qty 3 becomes "3".
     */
    public Map<String, String> getQtyParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getCartId());
        params.put("qty", String.valueOf(getQty()));
        if (isBundle) {
            params.put("parentId", parentId);
        }
        return params;
    }
}
