/*
 * Wraps a list of AnswerEntity items with a totalItems count and a hasMore flag; no getter here
 * guards against null.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.AnswerEntity;

import java.util.List;

public class AnswerListRes {

    private boolean hasMore;
    private List<AnswerEntity> items;
    private int totalItems;

    /**
     * May return null when no list was set, so callers should check before iterating.
     */
    public List<AnswerEntity> getItems() {
        return items;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setItems(List<AnswerEntity> items) {
        this.items = items;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }
}
