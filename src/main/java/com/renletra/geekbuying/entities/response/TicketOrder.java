/*
 * Pairs an order id with its goods entries and a selection flag. A null order id reads back as an
 * empty string, while the goods list is returned unchanged and may be null.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.GoodsItems;

import java.util.List;

public class TicketOrder {

    private String orderId;
    private boolean isSelect;
    private List<GoodsItems> items;

    public List<GoodsItems> getItems() {
        return items;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setItems(List<GoodsItems> items) {
        this.items = items;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
