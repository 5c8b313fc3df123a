/*
 * Holds a review being written about one product: numeric ratings, free-text fields and media
 * references, set through setters and read back through getters. Each String getter turns an unset
 * (null) field into an empty string, so readers never see null text. The int ratings fall back to
 * Java's default of 0, except starRate.
 */
package com.renletra.geekbuying.entities.request;

public class WriteReviewEntity {

    private int performanceRate;
    private int productId;
    private int priceRate;
    private int shippingRate;
    /**
     * Starts at 5, unlike the other ratings, which start at 0, so a review built without calling
     * setStarRate still reports five stars.
     */
    private int starRate = 5;
    private String message;
    /**
     * Held as one String rather than a list; getPictures gives "" when it was never set.
     */
    private String pictures;
    private String cons;
    private String pros;
    private String title;
    private String videoUrl;
    private int serviceRate;

    /**
     * Follows the same null-to-empty pattern as the other String getters: setCons(null) followed
     * by getCons() yields "", not null.
     */
    public String getCons() {
        return cons == null ? "" : cons;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public int getPerformanceRate() {
        return performanceRate;
    }

    public String getPictures() {
        return pictures == null ? "" : pictures;
    }

    public int getPriceRate() {
        return priceRate;
    }

    public int getProductId() {
        return productId;
    }

    public String getPros() {
        return pros == null ? "" : pros;
    }

    public int getServiceRate() {
        return serviceRate;
    }

    public int getShippingRate() {
        return shippingRate;
    }

    public int getStarRate() {
        return starRate;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public void setCons(String cons) {
        this.cons = cons;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPerformanceRate(int performanceRate) {
        this.performanceRate = performanceRate;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public void setPriceRate(int priceRate) {
        this.priceRate = priceRate;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setPros(String pros) {
        this.pros = pros;
    }

    public void setServiceRate(int serviceRate) {
        this.serviceRate = serviceRate;
    }

    public void setShippingRate(int shippingRate) {
        this.shippingRate = shippingRate;
    }

    public void setStarRate(int starRate) {
        this.starRate = starRate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
