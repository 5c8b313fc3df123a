/*
 * Carries an order id together with a list of GoodsItems; both are returned as stored, so the list
 * may be null and orderId is 0 until set.
 */
package com.renletra.geekbuying.contract.data;

import com.renletra.geekbuying.entities.common.GoodsItems;

import java.util.List;

public class ShowReviewData {

    private List<GoodsItems> list;
    private int orderId;

    public List<GoodsItems> getList() {
        return this.list;
    }

    public int getOrderId() {
        return this.orderId;
    }

    public void setList(List<GoodsItems> list) {
        this.list = list;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
