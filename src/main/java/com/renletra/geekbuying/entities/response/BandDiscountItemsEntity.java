/*
 * Pairs an int id and a name with a list of GoodsEntity2 items; getName returns "" when unset,
 * while getItems may return null.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.GoodsEntity2;

import java.util.List;

public class BandDiscountItemsEntity {

    private int id;
    private String name;
    /**
     * Instances of this class are the elements of BandDiscountRes.items.
     */
    private List<GoodsEntity2> items;

    public int getId() {
        return id;
    }

    public List<GoodsEntity2> getItems() {
        return items;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(List<GoodsEntity2> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }
}
