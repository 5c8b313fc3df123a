/*
 * Holds one page of comments: the items, a total item count and a flag telling whether more pages
 * follow. getItems returns the stored list unchanged, so it may be null, while totalItems reads 0
 * and hasMore false when unset.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.CommentEntity;

import java.util.List;

public class CommentListRes {

    private boolean hasMore;
    private List<CommentEntity> items;
    private int totalItems;

    public List<CommentEntity> getItems() {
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

    public void setItems(List<CommentEntity> items) {
        this.items = items;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }
}
