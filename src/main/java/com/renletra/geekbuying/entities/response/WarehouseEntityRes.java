/*
 * Groups cart entries under a code, with a total amount and an item count. The code and total
 * amount read back as empty strings when null.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.CartEntity;

import java.util.List;

public class WarehouseEntityRes {
    private String code;
    private String totalAmount;
    /**
     * Set separately from items, so it need not equal the list's size. The total amount is
     * likewise a stored string, not computed here.
     */
    private int itemsCount;
    private List<CartEntity> items;

    public String getCode() {
        return code == null ? "" : code;
    }

    public List<CartEntity> getItems() {
        return items;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public String getTotalAmount() {
        return totalAmount == null ? "" : totalAmount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setItems(List<CartEntity> items) {
        this.items = items;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
