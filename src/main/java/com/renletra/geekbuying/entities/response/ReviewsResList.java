/*
 * Holds one page of reviews with a hasMore flag and summary figures: average star rating, total
 * count and counts of reviews with pictures and with videos.
 */
package com.renletra.geekbuying.entities.response;

import java.util.List;

public class ReviewsResList {
    /**
     * False by default, so an unfilled page reads as the last one.
     */
    private boolean hasMore;
    private List<ReviewsResEntity> items;
    private float starRateAvg;
    private int totalQty;
    private int withPictureQty;
    private int withVideoQty;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<ReviewsResEntity> getItems() {
        // Returns the stored list or null; no empty list is put in its place.
        return items;
    }

    public float getStarRateAvg() {
        return starRateAvg;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public int getWithPictureQty() {
        return withPictureQty;
    }

    public int getWithVideoQty() {
        return withVideoQty;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setItems(List<ReviewsResEntity> items) {
        this.items = items;
    }
}
