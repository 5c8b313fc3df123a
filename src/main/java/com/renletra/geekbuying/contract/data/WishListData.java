/*
 * Tracks paging for a list request: lastVal, size and order go into the request map, while
 * position and loadMore stay local for the caller.
 */
package com.renletra.geekbuying.contract.data;

import java.util.HashMap;
import java.util.Map;

public class WishListData {

    private int lastVal;
    private boolean loadMore;
    private int order;
    private int position;
    private int size;

    /**
     * Starts at lastVal 0 with pages of 12 and order 1, so a fresh object's getParams gives
     * lastVal "0", size "12" and order "1".
     */
    public WishListData() {
        lastVal = 0;
        size = 12;
        order = 1;
    }

    public int getLastVal() {
        return this.lastVal;
    }

    public int getOrder() {
        return this.order;
    }

    /**
     * Builds a new map on each call, so a later setLastVal shows up in the next map.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lastVal", String.valueOf(lastVal));
        params.put("size", String.valueOf(size));
        params.put("order", String.valueOf(order));
        return params;
    }

    public int getPosition() {
        return this.position;
    }

    public int getSize() {
        return this.size;
    }

    public boolean hasLoadMore() {
        return this.loadMore;
    }

    public void setLastVal(int lastVal) {
        this.lastVal = lastVal;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
