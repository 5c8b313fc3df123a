/*
 * Holds two lists: hot, of BandBean, and items, of BandDiscountItemsEntity groups that each carry
 * their own GoodsEntity2 list. Both getters may return null.
 */
package com.renletra.geekbuying.entities.response;

import java.util.List;

public class BandDiscountRes {

    private List<BandBean> hot;
    private List<BandDiscountItemsEntity> items;

    public List<BandBean> getHot() {
        return hot;
    }

    public List<BandDiscountItemsEntity> getItems() {
        return items;
    }

    public void setHot(List<BandBean> hot) {
        this.hot = hot;
    }

    public void setItems(List<BandDiscountItemsEntity> items) {
        this.items = items;
    }
}
