/*
 * Holds one written review: the goods, its star rating, text, time and optional pictures or video.
 */
package com.renletra.geekbuying.entities.common;

import java.util.List;

/**
 * A review the user wrote, shown under the order.
 */
public class ShowReviewEntity {
    private int productId;
    private String name;
    private String imgUrl;
    /**
     * A float, so a rating such as 4.5 keeps its half star.
     */
    private float starRate;
    private String other;
    private String reviewTime;
    private List<String> pictures;
    private String videoUrl;

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public float getStarRate() {
        return starRate;
    }

    public String getOther() {
        return other == null ? "" : other;
    }

    public String getReviewTime() {
        return reviewTime == null ? "" : reviewTime;
    }

    /**
     * Can be null when the review has no pictures, so check it before iterating.
     */
    public List<String> getPictures() {
        return pictures;
    }

    /**
     * An empty string, not null, means there is no video.
     */
    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }
}
